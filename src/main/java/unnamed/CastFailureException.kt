package unnamed

/**
 * Exception thrown when a cast operation fails.
 */
open class CastFailureException(message: String?) : ClassCastException(message)
