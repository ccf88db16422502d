package unnamed

import com.mivira.sdk.SdkManager

/**
 * Facts about the running app the pages ask for.
 */
class AppEnvironment private constructor() {

    val packageName: String
        get() = SdkManager.getInstance().application.packageName

    companion object {
        val instance = AppEnvironment()
    }
}
