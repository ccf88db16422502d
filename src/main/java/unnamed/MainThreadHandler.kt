/*
 * Builds an asynchronous Handler on the main looper once, wraps it in MainThreadHandlerImpl and
 * exposes it as mainHandler; if creation throws anything, mainHandler is null. createHandler
 * chooses how to build the handler by API level.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler  {
    val mainHandler: MainThreadHandlerApi? = try { MainThreadHandlerImpl(createHandler(Looper.getMainLooper(), true)) } catch (t: Throwable) { null }

    @SuppressLint("SoonBlockedPrivateApi", "DiscouragedPrivateApi") fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the static Handler.createAsync is called through reflection.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }
        // Before API 28 the constructor that takes an async flag is looked up; if it does not
        // exist, a plain synchronous Handler is returned instead.
        val ctor = try {
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
        } catch (ignore: NoSuchMethodException) {
            return Handler(looper)
        }
        return ctor.newInstance(looper, null, true)
    }

    @Volatile private var choreographer: Choreographer? = null

}
