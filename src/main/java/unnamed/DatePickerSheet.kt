package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import java.util.Calendar

/**
 * Picks the day a chart page jumps to, no later than today. Opens on the given date (month 1 to
 * 12) and hands year, month (1 to 12) and day to the listener. mode is the chart page's range
 * (0 day, 1 week, 2 month, 3 year); the page turns the picked day into its own range.
 */
class DatePickerSheet : AppDialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    private var year = 0
    private var month = 0
    private var day = 0
    var mode = 0
        private set
    private var listener: OnDateSetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_birth_date_picker, container, false)
        val picker = view.findViewById<DatePicker>(R.id.dp_birth_date)
        picker.maxDate = Calendar.getInstance().timeInMillis
        if (year > 0 && month > 0 && day > 0) {
            picker.updateDate(year, month - 1, day)
        }
        view.findViewById<View>(R.id.tv_picker_cancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_picker_confirm).setOnClickListener {
            listener?.onDateSet(picker.year, picker.month + 1, picker.dayOfMonth)
            dismissAllowingStateLoss()
        }
        return view
    }

    companion object {
        fun newInstance(year: Int, month: Int, day: Int, mode: Int, listener: OnDateSetListener): DatePickerSheet {
            return DatePickerSheet().also {
                it.year = year
                it.month = month
                it.day = day
                it.mode = mode
                it.listener = listener
            }
        }
    }
}
