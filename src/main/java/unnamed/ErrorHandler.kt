package unnamed

import kotlin.coroutines.CoroutineContext

import java.lang.reflect.InvocationTargetException

/**
 * Context element that handles errors.
 */
public interface ErrorHandler : CoroutineContext.Element {

    /**
     * Handles the occurrence of an error.
     *
     * @param context The [eg0] in which the error occurred.
     * @param throwable The [Throwable] that represents the error that occurred.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    public fun handleError(context: CoroutineContext, throwable: Throwable)

    /**
     * Key for retrieving the error handler from an [eg0].
     */
    public companion object Key : CoroutineContext.Key<ErrorHandler>
}
