/*
 * Throwing helpers typed Nothing, so the compiler treats code after a call as unreachable.
 */
package unnamed

fun throwIllegalArgument(message: String): Nothing {
    throw IllegalArgumentException(message)
}

fun throwIllegalState(message: String): Nothing {
    throw IllegalStateException(message)
}
