/*
 * Picks an Executor once, when the companion is initialised. If android.os.Build can be loaded,
 * tasks are posted to a Handler on the main looper; otherwise they go to a cached thread pool.
 * Callers read AppExecutorFactory.instance and take the executor from its getExecutor, which only
 * the two nested subclasses implement.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

open class AppExecutor {

    /**
     * The base class gives no executor; only MainThreadAppExecutor and ThreadPoolAppExecutor
     * return one.
     */
    open fun getExecutor(): Executor {
        throw NullPointerException()
    }

    class MainThreadAppExecutor: AppExecutor() {
        override fun getExecutor(): Executor {
            return MainThreadExecutor()
        }

        class MainThreadExecutor: Executor {
            private val handler = Handler(Looper.getMainLooper())

            override fun execute(r: Runnable) {
                handler.post(r)
            }
        }
    }

    class ThreadPoolAppExecutor: AppExecutor() {
        override fun getExecutor(): Executor {
            return CachedThreadPoolExecutor
        }

        private object CachedThreadPoolExecutor : Executor {
            override fun execute(runnable: Runnable) {
                Executors.newCachedThreadPool().execute(runnable)
            }
        }
    }

    companion object AppExecutorFactory {
        val instance = createExecutor()

        fun createExecutor(): AppExecutor {
            try {
                // Only the presence of the class is probed; a ClassNotFoundException sends control
                // to the thread-pool branch.
                Class.forName("android.os.Build")
                val mainThreadAppExecutor = MainThreadAppExecutor()
                return mainThreadAppExecutor
            } catch (e: ClassNotFoundException) {
                val threadPoolAppExecutor = ThreadPoolAppExecutor()
                return threadPoolAppExecutor
            }
        }
    }

}
