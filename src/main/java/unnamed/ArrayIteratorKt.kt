/*
 * Wraps an array in an ArrayElementIterator that walks its elements.
 */
package unnamed

fun <T> iteratorOf(array: Array<T>): Iterator<T> = ArrayElementIterator(array)
