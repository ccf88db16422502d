package unnamed

/**
 * Single-method callback that delivers one result of type T (null when there is none).
 */
fun interface ResultCallback<T> {
    fun onResult(result: T?)
}
