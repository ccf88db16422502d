package unnamed

/**
 * The code a result dialog reports when closed: 1 for success, 0 for failure.
 */
enum class ResultCode(val value: Int) {
    Failure(0),
    Success(1)
}
