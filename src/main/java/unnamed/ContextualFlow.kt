/*
 * Wraps a CustomFlow together with a TreeContext, delegating flow members to it and passing fusion
 * to FlowFusion.fuse.
 */
package unnamed

public class ContextualFlow<out T>(
        public val flow: CustomFlow<T>,
        public val context: TreeContext
) : CustomFlow<T> by flow, Flow<T>, ContextFusible<T> {
    override fun fuse(
        context: CoroutineContext2,
        flowCapacity: Int,
        flowOnPriority: BufferOverflowMode
    ): Flow<T> = FlowFusion.fuse(this, context, flowCapacity, flowOnPriority)
}
