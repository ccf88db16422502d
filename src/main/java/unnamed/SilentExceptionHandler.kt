/*
 * Subclasses kq1 and returns false from H for every exception it receives.
 */
package unnamed

internal class SilentExceptionHandler(
    parent: hq1
) : kq1(parent) {

    override fun H(exception: Throwable): Boolean {
        return false
    }
}
