/*
 * Marker tokens for lock ownership states, and a factory that creates MutexImpl locks.
 */
package unnamed

val NO_OWNER_TOKEN: BracketedText = BracketedText("NO_OWNER")
val ALREADY_LOCKED_TOKEN: BracketedText = BracketedText("ALREADY_LOCKED_BY_OWNER")

fun createLock(locked: Boolean = false): ValueCollector {
    return MutexImpl(locked)
}
