/*
 * Factory implementation as a singleton object, with no members of its own.
 */
package unnamed

object NoOpFactory : Factory
