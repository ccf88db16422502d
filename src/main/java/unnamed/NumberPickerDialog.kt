/*
 * A dialog whose wheel shows the labels min, min+step and so on up to max, while the wheel's own
 * value is only an index into that list. newInstance sets bounds, start value and callback, and
 * setStep may change the step before the view is built. The showing flag is set in show() and
 * cleared in onDestroyView, so isShow() is true from the show call until the view is torn down.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentManager

/**
 * Picks a whole number between min and max, in steps of [setStep] (1 by default), and hands it to
 * the callback on confirm. The unit shows beside the wheel.
 */
class NumberPickerDialog : AppDialogFragment() {

    private var min = 0
    private var max = 0
    private var value = 0
    private var step = 1
    private var title: String? = null
    private var unit: String? = null
    private var onPicked: ((Int) -> Unit)? = null
    private var showing = false

    fun isShow(): Boolean = showing

    /**
     * Zero or negative steps are ignored and keep the previous step, since the range built in
     * onCreateView needs a positive one.
     */
    fun setStep(step: Int) {
        if (step > 0) this.step = step
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_number_picker, container, false)
        view.findViewById<TextView>(R.id.tv_picker_title).text = title
        view.findViewById<TextView>(R.id.tv_picker_unit).text = unit
        // Example: min 30, max 45, step 10 gives [30, 40]; max itself appears only when it lies on
        // a step.
        val values = (min..max step step).toList()
        val picker = view.findViewById<NumberPicker>(R.id.np_picker)
        picker.minValue = 0
        picker.maxValue = (values.size - 1).coerceAtLeast(0)
        picker.displayedValues = values.map { it.toString() }.toTypedArray()
        picker.wrapSelectorWheel = false
        // The wheel opens on the step nearest the start value.
        picker.value = values.indices.minByOrNull { Math.abs(values[it] - value) } ?: 0
        view.findViewById<View>(R.id.tv_picker_cancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_picker_confirm).setOnClickListener {
            values.getOrNull(picker.value)?.let { onPicked?.invoke(it) }
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showing = true
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        showing = false
    }

    companion object {
        @JvmStatic
        fun newInstance(min: Int, max: Int, title: String?, unit: String?, value: Int, onPicked: (Int) -> Unit) =
            NumberPickerDialog().also {
                it.min = min
                // A max below min is raised to min, which leaves a single entry and never an empty
                // list.
                it.max = maxOf(min, max)
                it.title = title
                it.unit = unit
                it.value = value
                it.onPicked = onPicked
            }
    }
}
