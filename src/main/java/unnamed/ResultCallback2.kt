/*
 * An empty marker interface with a covariant result type R and no members.
 */
package unnamed

public interface ResultCallback2<out R> {
}
