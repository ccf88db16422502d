/*
 * Loads all ErrorHandler implementations once through ServiceLoader into a list, and passes
 * throwables to the current thread's uncaught-exception handler.
 */
package unnamed

import java.util.ServiceLoader

/**
 * 通过SPI加载并构建插件实例，并以列表的形式维持。
 */
val plugins: Collection<ErrorHandler> = ServiceLoader.load(
    ErrorHandler::class.java,
    ErrorHandler::class.java.classLoader
).iterator().asSequence().toList()

fun dispatchUncaughtException(e: Throwable) {
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, e)
}
