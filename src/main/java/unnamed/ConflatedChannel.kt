/*
 * A channel node that attaches itself to its parent as soon as it is built and always reports
 * itself as conflated. Receive and offer go straight to receiveInternal and offerInternal.
 */
package unnamed

internal class ConflatedChannel<E : Any>(parent: TreeContext) : TreeNode(manageOwnership = true), ChannelOps<E> {
    init {
        attach(parent)
    }

    override val isConflated: Boolean get() = true

    override suspend fun receive(): E = receiveInternal()

    override fun offer(element: E): Boolean = offerInternal(element)

}
