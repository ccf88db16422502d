package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import java.util.Locale

/**
 * A wheel of blood-sugar values in mmol/L with one decimal, from [MIN_TENTHS] to [MAX_TENTHS]
 * tenths (the span a meter reads), starting at [DEFAULT_TENTHS].
 */
class BloodSugarValuePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    init {
        minValue = 0
        maxValue = MAX_TENTHS - MIN_TENTHS
        displayedValues = Array(maxValue + 1) { String.format(Locale.US, "%.1f", (MIN_TENTHS + it) / 10f) }
        wrapSelectorWheel = false
        value = DEFAULT_TENTHS - MIN_TENTHS
    }

    /** The value shown, in mmol/L. */
    val currentValue: Float
        get() = (MIN_TENTHS + value) / 10f

    fun setOnValueChangedListener(listener: (Float) -> Unit) {
        setOnValueChangedListener(OnValueChangeListener { _, _, _ -> listener(currentValue) })
    }

    companion object {
        const val MIN_TENTHS = 11
        const val MAX_TENTHS = 333
        const val DEFAULT_TENTHS = 50
    }
}
