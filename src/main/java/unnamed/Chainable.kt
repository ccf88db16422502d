/*
 * Declares a single method, chain, which returns another Chainable.
 */
package unnamed

interface Chainable {
    fun chain(): Chainable
}
