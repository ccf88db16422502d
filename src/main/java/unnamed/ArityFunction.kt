/*
 * A callback type that also states how many arguments it takes.
 */
package unnamed

interface ArityFunction<out R> : ResultCallback2<R> {
    val arity: Int
}
