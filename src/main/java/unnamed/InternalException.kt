/*
 * Unchecked exception that carries no message or cause.
 */
package unnamed

class InternalException : RuntimeException()
