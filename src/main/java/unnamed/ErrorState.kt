/*
 * Closed set of error states: pending, an error with code and message, or unknown.
 */
package unnamed

sealed class ErrorState {
    object Pending:ErrorState()
    data class DefaultError(val code:Int, val msg:String):ErrorState()
    object Unknown :ErrorState()
}
