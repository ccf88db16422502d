package unnamed

import android.app.Application
import com.kongzue.dialogx.DialogX

/**
 * Starts the libraries that may only run after the user agreed to the policies.
 */
class SdkInitializer private constructor() {

    fun init(app: Application) {
        DialogX.init(app)
    }

    companion object {
        val instance = SdkInitializer()
    }
}
