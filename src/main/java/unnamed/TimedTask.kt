/*
 * A Runnable base with a mutable delay and callback, which default to 0 and TaskCallbacks.DEFAULT.
 */
package unnamed

abstract class TimedTask(delayMillis: Long, callback: TaskCallback) : Runnable {
    var delayMillis: Long = delayMillis
    var callback: TaskCallback = callback

    constructor() : this(0L, TaskCallbacks.DEFAULT)
}
