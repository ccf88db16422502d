/*
 * Generic five-parameter action type inheriting all members from ResultCallback2.
 */
package unnamed

interface Action5<P1, P2, P3, P4, P5, R> : ResultCallback2<R>
