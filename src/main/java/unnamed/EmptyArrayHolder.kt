/*
 * Shares one zero-length array of nullable Unit continuations for reuse.
 */
package unnamed

internal object EmptyArrayHolder {
    val EMPTY_FUNCTIONS = arrayOfNulls<kotlin.coroutines.Continuation<Unit>?>(0)
}
