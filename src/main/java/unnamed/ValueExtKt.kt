/*
 * An extension that returns a TypeDescriptor's name property unchanged.
 */
package unnamed

fun <T> TypeDescriptor<T>.typeName(): String {
    return this.name
}
