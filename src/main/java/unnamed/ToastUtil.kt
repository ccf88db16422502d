/*
 * Every public variant reduces to showToast(Context, CharSequence). That method checks its input,
 * swaps in the application context and shows a short toast: at once on the main thread, or through
 * a main-looper handler from any other thread. The resource variants resolve the string on the
 * calling thread first.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts from a string resource or a text. A null context or an empty text shows nothing;
 * calls from a worker thread are posted to the main thread.
 */
object ToastUtil {
    /**
     * The handler is bound to the main looper when the object is first used, so any thread can
     * post to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showToast(context: Context?, text: CharSequence?) {
        if (context == null || text.isNullOrEmpty()) return
        // The application context keeps a pending toast from holding on to an activity, and the
        // given context is the fallback when it is null.
        val appContext = context.applicationContext ?: context
        // A thread without a looper gets null here, so it also takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show() }
        }
    }

    fun showToast(context: Context?, @StringRes resId: Int) {
        if (context == null) return
        showToast(context, context.getString(resId))
    }

    fun show(context: Context?, text: CharSequence?) = showToast(context, text)

    fun show(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    fun showToastText(context: Context?, text: CharSequence?) = showToast(context, text)

    fun showTextToast(context: Context?, text: CharSequence?) = showToast(context, text)

    fun showToastRes(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    fun showResToast(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    fun showInfoToast(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    fun showTips(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    fun showError(context: Context?, text: CharSequence?) = showToast(context, text)

    fun showErrorToast(context: Context?, @StringRes resId: Int) = showToast(context, resId)
}
