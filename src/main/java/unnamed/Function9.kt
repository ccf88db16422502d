/*
 * Marker interface with nine type parameters that adds nothing to ResultCallback2.
 */
package unnamed

interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : ResultCallback2<R> {
}
