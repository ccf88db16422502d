/*
 * A contract for looking up a ResolvedValue by its name string.
 */
package unnamed

public interface Resolver {
    public fun resolve(name: String): ResolvedValue
}
