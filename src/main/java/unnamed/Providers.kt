/*
 * Exposes the standard kotlinx coroutine dispatchers from a single object so that Java callers can
 * reach them as statics.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * 协程调度器
 */
object Providers {

    @JvmStatic
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

    @JvmField
    val unconfinedDispatcher: CoroutineDispatcher = Dispatchers.Unconfined

    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * This is a getter, so Dispatchers.Main is read on each access instead of being stored at
     * startup.
     */
    @JvmStatic
    val mainDispatcher: MainCoroutineDispatcher
        get() = Dispatchers.Main

}
