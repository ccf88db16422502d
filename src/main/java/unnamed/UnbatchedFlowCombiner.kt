/*
 * Combines the latest values of two sources, indexed 0 and 1, and calls send once both have a
 * value. The first value from each index passes straight away; later values wait on resumeSignal,
 * which completes after the first combined send. The mutex keeps updates and sends from
 * overlapping.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex

internal class UnbatchedFlowCombiner<T1, T2>(val send: suspend (T1, T2, ga0) -> Unit) {
    private val resumeSignal: CompletableDeferred<Unit> = CompletableDeferred()

    private val mutex: Mutex = Mutex()
    private val signals: Array<CompletableDeferred<Unit>> = Array(2) { CompletableDeferred() }
    private val latestValues: Array<Any?> = Array(2) { UninitializedValue }

    suspend fun onNext(index: Int, value: Any?) {
        // 每个flow的首个值直接通过，之后的值需等待首次发送完成
        if (signals[index].isCompleted) {
            resumeSignal.await()
        } else {
            signals[index].complete(Unit)
        }

        mutex.lock()
        try {
            var second = false
            // second is true when this value fills the last empty slot. For example, values
            // arriving at index 0 then index 1 send with INITIAL. After that, a new index-0 value
            // sends RECEIVER and a new index-1 value sends OTHER.
            if (latestValues.any { it === UninitializedValue }) {
                second = true
            }
            latestValues[index] = value
            if (latestValues.none { it === UninitializedValue }) {
                send(
                    latestValues[0] as T1,
                    latestValues[1] as T2,
                    if (second) ga0.INITIAL else if (index == 0) ga0.RECEIVER else ga0.OTHER
                )
                resumeSignal.complete(Unit)
            }
        } finally {
            mutex.unlock()
        }
    }
}
