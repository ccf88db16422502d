package unnamed

/**
 * Throws [cause] if it is given, otherwise fails because no Main dispatcher is available.
 * [errorHint] is a nullable hint about the failure.
 */
fun createMissingDispatcher(
    cause: Throwable? = null,
    errorHint: String? = null
): MissingMainDispatcher {
    // Never returns: a given cause is rethrown as is, otherwise error() throws
    // IllegalStateException.
    if (cause != null) throw cause
    throwMissingDispatcher()
}

/**
 * Checks the immediate variant of the dispatcher.
 */
fun isMissingDispatcher(dispatcher: MainDispatcher): Boolean =
    dispatcher.immediate is MissingMainDispatcher

fun throwMissingDispatcher(): Nothing {
    error("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
}

fun DispatcherFactory.dispatchOrFallback(factories: List<DispatcherFactory>): MainDispatcher {
    // Any Throwable from createDispatcher, Errors included, is passed on and rethrown.
    return try {
        createDispatcher(factories)
    } catch (e: Throwable) {
        createMissingDispatcher(e, hintOnError())
    }
}
