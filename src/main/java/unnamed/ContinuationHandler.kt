/*
 * Contract for matching a token with a result, handling that result and exposing its continuation
 * token.
 */
package unnamed

interface ContinuationHandler<T> {
    fun test(token: Any?, result: Any?): Boolean

    fun handleResult(result: Any?)

    fun getContext(): NoteContinuationToken
}
