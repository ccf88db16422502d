/*
 * Receives notice of a run of count items, starting at position, that were changed, inserted or
 * removed.
 */
package unnamed

interface ListChangeCallback {
    fun onChanged(position: Int, count: Int)
    fun onInserted(position: Int, count: Int)
    fun onRemoved(position: Int, count: Int)
}
