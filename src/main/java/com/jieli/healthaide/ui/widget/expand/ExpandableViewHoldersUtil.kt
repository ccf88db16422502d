package com.jieli.healthaide.ui.widget.expand

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps which rows of a list are expanded (by adapter position) and opens and closes their
 * expand views. With "expand only one" set, opening a row closes the others.
 */
class ExpandableViewHoldersUtil private constructor() {

    /**
     * A row that can be expanded: the view shown while expanded, and an animation of its own.
     */
    interface Expandable {
        fun getExpandView(): View

        /**
         * Called on a toggle with the state before it: true when the row was open and closes.
         */
        fun doCustomAnim(isOpen: Boolean)
    }

    private var needExpandOnlyOne = true

    /**
     * Serves rows of any type, so a list takes it as a holder of its own row type.
     */
    val keepOneHolder: KeepOneHolder<RecyclerView.ViewHolder>
        get() = KeepOneHolder()

    /**
     * Starts a new list: no row is expanded.
     */
    fun init(): ExpandableViewHoldersUtil {
        expandedPositions.clear()
        return this
    }

    fun setNeedExpandOnlyOne(needExpandOnlyOne: Boolean) {
        this.needExpandOnlyOne = needExpandOnlyOne
    }

    fun rotateExpandIcon(view: View, from: Float, to: Float) {
        ObjectAnimator.ofFloat(view, View.ROTATION, from, to).setDuration(200).start()
    }

    /**
     * Binds and toggles the rows of one list; the rows implement [Expandable].
     */
    class KeepOneHolder<in VH : RecyclerView.ViewHolder> {

        /**
         * Shows the row's expand view as its position's state says, without animation.
         */
        fun bind(holder: VH, position: Int) {
            (holder as Expandable).getExpandView().visibility = if (isExpand(position)) View.VISIBLE else View.GONE
        }

        fun toggle(holder: VH) {
            val position = holder.absoluteAdapterPosition
            val isOpen = isExpand(position)
            if (isOpen) {
                expandedPositions.remove(position)
            } else {
                if (instance.needExpandOnlyOne) {
                    // The other open rows are rebound closed.
                    expandedPositions.forEach { holder.bindingAdapter?.notifyItemChanged(it) }
                    expandedPositions.clear()
                }
                expandedPositions.add(position)
            }
            val expandable = holder as Expandable
            expandable.getExpandView().visibility = if (isOpen) View.GONE else View.VISIBLE
            expandable.doCustomAnim(isOpen)
        }
    }

    companion object {
        private val instance = ExpandableViewHoldersUtil()

        private val expandedPositions = HashSet<Int>()

        @JvmStatic
        fun getInstance(): ExpandableViewHoldersUtil = instance

        @JvmStatic
        fun isExpand(position: Int): Boolean = position in expandedPositions
    }
}
