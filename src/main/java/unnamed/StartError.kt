package unnamed

/**
 * A failure with the code that tells its reason.
 */
class StartError(val code: Int, msg: String) : Exception(msg)
