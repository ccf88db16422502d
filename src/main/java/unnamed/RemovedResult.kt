/*
 * Wraps one ChangeEvent, exposed to Java as a field, and prints it as Removed[event].
 */
package unnamed

class RemovedResult(@JvmField val item: ChangeEvent) {
    
    override fun toString(): String = "Removed[$item]"
}
