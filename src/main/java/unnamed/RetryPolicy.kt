/*
 * Marker interface adding no members beyond those inherited from TreeContext.
 */
package unnamed

interface RetryPolicy: TreeContext {

}
