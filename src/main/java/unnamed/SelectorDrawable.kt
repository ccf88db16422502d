/*
 * Builds a StateListDrawable subclass from state-to-drawable entries collected by a nested
 * builder. addItem builds each DrawableStates.Builder at the moment it is added. build then
 * registers the entries in the order they were added and copies the container options onto the
 * drawable's constant state.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.StateListDrawable

/**
 * 借用一个StateListDrawable来构建一个Drawable
 */
class SelectorDrawable : StateListDrawable() {

    class Builder {
        /**
         * Order matters: StateListDrawable picks the first entry whose states match, so specific
         * states must come before a catch-all entry with no states.
         */
        private val items = arrayListOf<DrawableStates>()
        /**
         * As they stand, build applies these starting values: size follows the current child,
         * padding is fixed, there is no fade and no auto-mirroring.
         */
        private var constantSize = false
        private var variablePadding = false
        private var enterFadeDuration = 0
        private var exitFadeDuration = 0
        private var autoMirrored = false

        fun addItem(drawableItemBuilder: DrawableStates.Builder): Builder {
            items.add(drawableItemBuilder.build())
            return this
        }

        @SuppressLint("ObsoleteSdkInt")
        fun build(): SelectorDrawable {
            val drawable = SelectorDrawable()
            items.forEach {
                drawable.addState(it.states.toIntArray(), it.drawable)
            }
            // This cast works because a StateListDrawable's constant state is a
            // DrawableContainerState; the options set on it are shared with drawables created from
            // that state.
            val state = drawable.constantState as DrawableContainer.DrawableContainerState
            state.setConstantSize(constantSize)
            state.setVariablePadding(variablePadding)
            state.setEnterFadeDuration(enterFadeDuration)
            state.setExitFadeDuration(exitFadeDuration)

            drawable.isAutoMirrored = autoMirrored

            return drawable
        }
    }
}
