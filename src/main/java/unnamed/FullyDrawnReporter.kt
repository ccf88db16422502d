/*
 * Tracks whether content is fully drawn, guarding a pending count, flags and a callback list with
 * one lock. markFullyDrawn sets the flag, then runs and clears the queued callbacks. The runnable
 * reports only when nothing is pending and the content is not yet marked.
 */
package unnamed

import java.util.concurrent.Executor

class FullyDrawnReporter(private val executor: Executor, private val reportFullyDrawn: () -> Unit) {

    private val lock = Object()

    private var pendingCount = 0

    private var fullyDrawn = false

    private var scheduled = false

    private val reportRunnable = Runnable {
        synchronized(lock) {
            scheduled = false
            if (pendingCount == 0 && !fullyDrawn) {
                reportFullyDrawn()
                // The nested synchronized on the same lock is allowed because JVM monitors are
                // reentrant.
                markFullyDrawn()
            }
        }
    }

    private val callbacks = mutableListOf<() -> Unit>()

    fun markFullyDrawn() {
        synchronized(lock) {
            fullyDrawn = true
            callbacks.forEach { it() }
            callbacks.clear()
        }
    }

    val isFullyDrawn: Boolean
        get() {
            synchronized(lock) {
                return fullyDrawn
            }
        }

}
