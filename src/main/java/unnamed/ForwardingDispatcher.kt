/*
 * Passes each dispatch call unchanged to delegate, which must be assigned before the first call.
 */
package unnamed

public class ForwardingDispatcher<E> : SegmentDispatch {
    @Suppress("MemberVisibilityCanBePrivate")
    lateinit var delegate: SegmentDispatcher<ChannelResult<E>>

    public override fun dispatch(segment: Segment<*>, index: Int) {
        delegate.dispatch(segment, index)
    }
}
