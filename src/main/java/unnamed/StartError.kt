package unnamed

import android.os.Bundle

/**
 * A failure with the code that tells its reason, and any extra detail in its extras.
 */
class StartError(val code: Int, msg: String) : Exception(msg) {
    private var extras: Bundle? = null

    fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    fun getExtras(): Bundle? = extras
}
