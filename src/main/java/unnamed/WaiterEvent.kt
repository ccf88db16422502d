/*
 * Wraps a nullable Waiter; toString prints it inside a WaiterEB label.
 */
package unnamed

class WaiterEvent(
    val event: Waiter?,
) {

    override fun toString(): String = "WaiterEB($event)"
}
