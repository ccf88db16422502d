package unnamed

import android.content.Context
import android.content.Intent

/**
 * Hands on the context the watch's camera commands work in: the camera page itself when it is on
 * top; otherwise the page is opened first (marked as opened from the watch) and the context that
 * opened it is handed on. A shot asked for before the page is ready is taken by the page when its
 * camera starts.
 */
class CaptureContextProvider {

    interface Callback {
        fun onContext(context: Context)
    }

    fun request(callback: Callback) {
        val top = ActivityTracker.getTopActivity()
        if (top != null && top.javaClass.name == CAMERA_PAGE) {
            callback.onContext(top)
            return
        }
        val context: Context = top ?: AppContainer.getInstance().application
        val intent = Intent().setClassName(context, CAMERA_PAGE).putExtra("extra_from", "watch")
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        callback.onContext(context)
    }

    companion object {
        /** The camera screen, looked up by class name as AppContainer does for its pages. */
        private const val CAMERA_PAGE = "com.mivira.fit.capture.CameraActivity"
    }
}
