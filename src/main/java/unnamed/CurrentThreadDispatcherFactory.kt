/*
 * Builds a CurrentThreadDispatcher bound to whichever thread makes the call.
 */
package unnamed

fun createCurrentThreadDispatcher(): EventLoopDispatcher = CurrentThreadDispatcher(Thread.currentThread())
