/*
 * Builds GradientDrawable instances from code settings. A Builder collects color, shape, size,
 * corner and stroke settings, and build() turns them into a drawable. The drawable's init applies
 * the builder's theme first and then each setting that was given. Built drawables are shared
 * through a companion map keyed by equal builders and held weakly, so one drawable is reused until
 * it is garbage collected.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import java.lang.ref.WeakReference

/**
 * A [GradientDrawable] subclass that can be built from code with custom settings and applies the specified Theme.
 */
class CodeGradientDrawable private constructor(
    theme: Resources.Theme,
    shape: Int,
    gradient: Gradient?,
    corner: CornerRadii?,
    solidColor: SolidColor?,
    stroke: Stroke?,
    padding: Padding?,
    width: Int,
    height: Int,
) : GradientDrawable() {
    /** A builder that creates a [CodeGradientDrawable]. */
    class Builder(context: Context) {
        /**
         * Part of equals and hashCode, so two builders that differ only in this name get separate
         * cached drawables.
         */
        var debugName: String? = "Debug"
        var solidColor: SolidColor? = null
        var shape: Int = 0
        /**
         * -1 means unset; setSize runs only when neither width nor height is -1.
         */
        var width: Int = -1
        var height: Int = -1
        /**
         * Always null, and build passes null explicitly, so this field never tells two builders
         * apart in equals.
         */
        private val gradient: Gradient? = null
        var corner: CornerRadii.Builder? = null
        var stroke: Stroke.Builder? = null
        private val padding: Padding? = null

        private var theme: Resources.Theme = context.theme
        private val displayMetrics: DisplayMetrics? = context.resources.displayMetrics
        fun withSolidColor(solidColor: SolidColor) = apply {
            this.solidColor = solidColor
        }

        fun withCorner(corner: CornerRadii.Builder) = apply {
            this.corner = corner
        }

        fun setStroke2(stroke: Stroke.Builder) = apply {
            this.stroke = stroke
        }

        fun build(): CodeGradientDrawable {
            // Equal builders share one drawable instance, so changing a returned
            // drawable changes it for every holder of that key.
            synchronized(cache) {
                val key = this
                // The weak reference may already be cleared once no caller holds the drawable;
                // then a new one is built and replaces the entry.
                val value = cache[key]?.get()
                if (value != null) {
                    return value
                }
                val codeGradientDrawable = CodeGradientDrawable(
                    theme,
                    shape,
                    gradient = null,
                    corner = corner?.build(),
                    solidColor,
                    stroke?.build(),
                    padding = null,
                    width,
                    height,
                    )
                cache[key] = WeakReference(codeGradientDrawable)

                return codeGradientDrawable
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Builder

            if (solidColor != other.solidColor) return false
            if (shape != other.shape) return false
            if (width != other.width) return false
            if (height != other.height) return false
            if (gradient != other.gradient) return false
            // Corner and stroke are compared as builders, so reuse depends on how those builder
            // types define equality.
            if (corner != other.corner) return false
            if (stroke != other.stroke) return false
            if (padding != other.padding) return false
            if (debugName != other.debugName) return false

            return true
        }

        /**
         * Combines the same fields as equals with the usual 31 multiplier, so equal builders hash
         * alike and find the same cache entry.
         */
        override fun hashCode(): Int {
            var result = solidColor?.hashCode() ?: 0
            result = 31 * result + shape
            result = 31 * result + width
            result = 31 * result + height
            result = 31 * result + (gradient?.hashCode() ?: 0)
            result = 31 * result + (corner?.hashCode() ?: 0)
            result = 31 * result + (stroke?.hashCode() ?: 0)
            result = 31 * result + (padding?.hashCode() ?: 0)
            result = 31 * result + (debugName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Builder(debugName=$debugName, solidColor=$solidColor, shape=$shape, width=$width, height=$height, " +
                "gradient=$gradient, corner=$corner, stroke=$stroke, padding=$padding)"
        }
    }

    init {
        // The theme from the builder's context is applied before the explicit settings that
        // follow.
        this.applyTheme(theme)
        this.shape = shape

        solidColor?.let(::setColor)

        // Radius
        if (corner != null) {
            val cornerRadii = corner.radii
            if (cornerRadii == null) {
                setCornerRadius(corner.radius)
            } else {
                // set any undefined radius values to the radius value

                for (index in cornerRadii.indices) {
                    // GradientDrawable radii are eight values, as x/y pairs per corner clockwise
                    // from top-left; zero entries count as unset and are filled in place. For
                    // example, [8,8,8,8,0,0,0,0] with radius 4 becomes [8,8,8,8,4,4,4,4].
                    if (cornerRadii[index] == 0f) {
                        cornerRadii[index] = corner.radius
                    }
                }
                setCornerRadii(cornerRadii)
            }
        }

        // Stroke
        if (stroke != null) {
            // A dashWidth of 0 gives a solid stroke; any other value draws dashes of dashWidth
            // separated by dashGap.
            if (stroke.dashWidth == 0f) {
                setStroke(stroke.width, stroke.color)
            } else {
                setStroke(stroke.width, stroke.color, stroke.dashWidth, stroke.dashGap)
            }
        }

        // Example: width 100 with height -1 skips setSize and leaves the intrinsic size unset.
        if (width != -1 && height != -1) {
            setSize(width, height)
        }
    }
    companion object {
        /**
         * Shared by all builders and guarded by synchronized in build; keys are held strongly,
         * drawables only weakly.
         */
        private val cache:HashMap<Builder,WeakReference<CodeGradientDrawable>> = hashMapOf()
    }
}
