package unnamed

/**
 * Holds either a segment or the [CLOSED] marker.
 */
@JvmInline
value class SegmentOrClosed<S : Segment<S>>(private val value: Any?) {
    /**
     * The held segment; fails if this holds [CLOSED].
     */
    @Suppress("UNCHECKED_CAST")
    val segment: S
        get() = if (value === CLOSED) error("Does not contain segment") else value as S

    /**
     * Uses an identity check, so only the CLOSED object itself counts as closed.
     */
    val isClosed: Boolean get() = value === CLOSED
}
