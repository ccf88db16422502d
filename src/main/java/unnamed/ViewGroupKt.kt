/*
 * Exposes a ViewGroup's children and all of its nested descendants as sequences. Each call to
 * iterator() starts a new walk over the live child list.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator() = childIterator()
    }

val ViewGroup.descendants: Sequence<View>
        get() = object : Sequence<View> {
            // NestedIterator descends through DescendantsFilter, which opens only ViewGroups.
            override fun iterator(): Iterator<View> = NestedIterator(children.iterator(), DescendantsFilter)
        }

/**
 * Reads childCount and getChildAt live, so changes to the children while iterating shift what
 * comes next.
 */
fun ViewGroup.childIterator() = object : MutableIterator<View> {
    var index = 0

    override fun hasNext(): Boolean {
        return index < childCount
    }

    // Throws IndexOutOfBoundsException when getChildAt returns null for the index.
    override fun next(): View = getChildAt(index++) ?: throw IndexOutOfBoundsException()

    // Steps the index back to the view just returned and removes it, so the next call returns the
    // view that moved into its slot.
    override fun remove() = removeViewAt(--index)
}
