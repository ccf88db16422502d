/*
 * Sharing strategy that sends START the first time the subscriber count rises above zero and never
 * sends STOP, so the upstream keeps running after every subscriber leaves.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * 共享开始策略，在出现第一个订阅者时开始共享，并一直保持运行。
 */
private class LazilyStarted : SharingStarted {
    override fun command(
        subscriptionCount: StateFlow<Int>
    ): Flow<SharingCommand> = flow {
        var started = false
        // Zero counts before the first subscriber, and every count after START, are ignored.
        subscriptionCount.collect { i ->
            if (i <= 0) {// 跳过空订阅
                return@collect
            }
            if (started) {
                return@collect
            }
            started = true
            emit(SharingCommand.START)// 在第一次订阅时发射 START，并保持在此之后
        }
    }

    override fun toString(): String =
        "SharingStarted.Lazily"
}
