/*
 * A channel segment stores its slots in one atomic array, with two entries per slot. The even
 * index holds the stored value, read with getState, and the odd index holds the marker, read with
 * getElement. The cancellation logic uses marker compare-and-set to decide which path runs the
 * cleanup.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class ChannelSegment<E>(id: Long, prev: ChannelSegment<E>?, channel: BufferedChannel<E>?, pointers: Int) : Segment<ChannelSegment<E>>(id, prev, pointers) {

    private val _channel: BufferedChannel<E>? = channel

    /**
     * The slot at index i uses array positions 2i and 2i+1, so slot 3 uses 6 and 7.
     */
    val cells = AtomicReferenceArray<Any?>(2 * SEGMENT_SIZE)

    /**
     * This getter throws if the segment was created without a channel.
     */
    val channel: BufferedChannel<E>
        get() = _channel!!

    override val maxSlots: Int
        get() = SEGMENT_SIZE

    @Suppress("UNCHECKED_CAST")
    fun getState(index: Int): E = cells[index * 2] as E

    fun setState(index: Int, value: Any?) {
        cells.set(index * 2, value)
    }

    fun storeState(index: Int, value: E) {
        setState(index, value)
    }

    fun getElement(index: Int): Any? = cells[index * 2 + 1]

    fun setElement(index: Int, value: Any?) = cells.set(index * 2 + 1, value)

    fun casElement(index: Int, from: Any?, to: Any?) = cells.compareAndSet(index * 2 + 1, from, to)

    fun getAndSetElement(index: Int, newElement: Any?): Any? {
        return cells.getAndSet(index * 2 + 1, newElement)
    }

    /**
     * Reads the stored value and then nulls it, so the segment does not keep the value alive.
     */
    fun takeElement(index: Int): E {
        val res = getState(index)
        clearSlot(index)
        return res
    }

    // Cleans the given slot.
    fun clearSlot(index: Int) {
        setState(index, null)
    }

    // This function should be invoked when the slot [index] is cleaned.
    fun cleanUpSlot(index: Int, receive: Boolean) {
        // Converts the local slot to a channel-wide position, for example id 2 and index 5 gives 2
        // * SEGMENT_SIZE + 5.
        if (receive) channel.onSlotCleaned(id * SEGMENT_SIZE + index)
        cleanPrev()
    }

    /**
     * Indexes at SEGMENT_SIZE or above mark a receiver, so SEGMENT_SIZE + 3 means receiver slot 3.
     * A waiting marker is changed by compare-and-set to DONE for receivers or CLOSED for senders.
     * Only the thread that wins the CAS runs the channel slot cleanup, which is called only for
     * senders. Receiver cancellations pass the stored value to the channel's undelivered-element
     * handler. If the CAS fails, the loop reads the marker again.
     */
    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        val cellIndex = if (index >= SEGMENT_SIZE) index - SEGMENT_SIZE else index
        val isReceiver = index >= SEGMENT_SIZE
        val state = getState(cellIndex)
        while (true) {
            // read the element
            val element = getElement(cellIndex)
            when {
                element is WaiterNode || element is WaiterEvent -> {
                    if (casElement(cellIndex, element, if (isReceiver) DONE else CLOSED)) {
                        clearSlot(cellIndex)
                        cleanUpSlot(cellIndex, !isReceiver)
                        if (isReceiver) {
                            channel.onUndeliveredElement?.callUndeliveredElement(state, context)
                        }
                        return
                    }
                }
                element === CLOSED || element === DONE -> {
                    clearSlot(cellIndex)
                    if (isReceiver) {
                        channel.onUndeliveredElement?.callUndeliveredElement(state, context)
                    }
                    return
                }
                element === BROKEN, element === INTERRUPTED -> continue // the cell is still being updated, read it again
                element === IDLE -> return
                element === RESUMED -> return
                element === EMPTY -> return
                else -> error("unexpected state: $element")
            }
        }
    }
}
