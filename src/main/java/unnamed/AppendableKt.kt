/*
 * Appends one element through the optional transform, else directly as a char sequence or char,
 * else via toString.
 */
package unnamed

internal inline fun <T> Appendable.appendElement(element: T, noinline transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
