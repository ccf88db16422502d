/*
 * Interface with a type parameter V that adds no members to cr1<Unit>.
 */
package unnamed

interface ResultSource<V> : cr1<Unit> {
}
