package unnamed

internal val CLOSED = BracketedText("CLOSED")

/**
 * 遍历到最后一个节点，并将其标记为关闭
 */
internal fun <N : ListNode<N>> findSegment(node: N): N {
    // Walks to the tail; a tail already closed is returned as is, otherwise it is closed here.
    var result = node
    while (true) {
        val next = result.next
        if (next === CLOSED) return result
        if (next == null) {
            // If markAsClosed fails, the loop reads next again and retries.
            if (result.markAsClosed()) return result
        } else {
            @Suppress("UNCHECKED_CAST")
            result = next as N
        }
    }
}

/** Find a segment with the specified [id], starting from this segment and using [create] to add
 * new segments if needed.
 * The returned segment has [Segment.id] at least [id], or [CLOSED] is returned if the list is closed. */
internal inline fun <S : Segment<S>> S.findSegmentOrCreate(
    id: Long,
    create: (Long, S?) -> S
): Any {
    var current: S = this
    // Removed segments are passed over even when their id already matches, so the result is a live
    // segment or CLOSED.
    while (current.id < id || current.isRemoved()) {
        val next = current.next
        if (next === CLOSED) return CLOSED
        if (next == null) {
            val newTail = create(current.id + 1, current)
            // If the CAS loses a race, current stays put and the loop follows whatever segment was
            // linked instead.
            if (current.casNext(newTail)) {
                if (current.isRemoved()) current.remove()
                current = newTail
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            current = next as S
        }
    }
    return current
}
