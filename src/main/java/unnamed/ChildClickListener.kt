package unnamed

/**
 * A tap on a row of a list nested in another list's row: the row's holder and its position in its
 * own list.
 */
interface ChildClickListener {
    fun onChildClick(holder: ChildViewHolder, position: Int)
}
