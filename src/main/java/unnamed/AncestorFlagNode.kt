/*
 * Reports a tree node as flagged when any ancestor reached through ChildHandle links is flagged,
 * computing that answer once at construction, and always reports itself as supported.
 */
package unnamed

open class AncestorFlagNode(parent: TreeContext?) : TreeNode(true), RetryPolicy {

    init {
        attachParent(parent)
    }

    /**
     * This initializer runs after the init block has attached the parent, so the walk sees the
     * real chain; the value is a val and stays fixed afterwards.
     */
    val ancestorFlag: Boolean = computeAncestorFlag()

    override fun isFlagged(): Boolean {
        return ancestorFlag
    }

    override fun isSupported(): Boolean {
        return true
    }

    // Walks up the parent chain and reports whether any ancestor is flagged.
    fun computeAncestorFlag(): Boolean {
        var handle = parentHandle() as? ChildHandle

        if (handle !== null) {
            var ancestor: TreeNode? = handle.parentNode()

            while (ancestor !== null) {
                if (ancestor.isFlagged()) return true

                handle = ancestor.parentHandle() as? ChildHandle

                if (handle === null) return false

                ancestor = handle.parentNode()
            }
        }

        return false
    }

}
