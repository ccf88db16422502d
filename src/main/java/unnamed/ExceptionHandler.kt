/*
 * A ChangeEvent that is also a function from Throwable to Unit.
 */
package unnamed

abstract class ExceptionHandler : ChangeEvent(), Function1<Throwable, Unit> {
    abstract fun onError(err: Throwable)
}
