/*
 * Closed pair of outcomes, error or cancel, each with a code and message.
 */
package unnamed

sealed class StatusResult(val code: Int, val message: String) {
    class ErrorResult(
        code: Int,
        message: String
    ) : StatusResult(code, message)

    class CancelResult(
        code: Int,
        message: String
    ) : StatusResult(code, message)
}
