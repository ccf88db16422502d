/*
 * Hosts an inflated layout and pads it sideways to match its own width. The two-argument
 * constructor inflates getLayoutId() into rootView, adds it as a child and then calls initViews.
 * Because this runs inside the superclass constructor, a subclass's own property initializers have
 * not run yet when its getLayoutId or initViews executes. onLayout recomputes the padding only
 * when the bounds have changed.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * FrameLayout that inflates its layout into [rootView] and pads it horizontally.
 */
abstract class InflatedFrameLayout : FrameLayout {

    protected var sidePadding = 0
    lateinit var rootView: ViewGroup
    var listener: Callback2? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun onVisibilityChange(visibility: Boolean, isNotify: Boolean) {
    }

    fun inflateLayout() {
        rootView = LayoutInflater.from(context).inflate(
            getLayoutId(), this, false
        ) as ViewGroup
        addView(rootView)
        initViews()
    }

    open fun updatePadding() {
        // Each side gets a fourteenth of the measured width, using integer division: a width of
        // 700 gives 700 / 7 = 100, then 100 / 2 = 50 px on the left and right.
        sidePadding = measuredWidth / 7 / 2
        rootView.setPadding(sidePadding, 0, sidePadding, 0)
    }

    open fun onMeasured(width: Int, height: Int) {}

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            updatePadding()
        }
    }

    interface Callback2 {
        fun onPrimary()
        fun onSecondary()
    }
}
