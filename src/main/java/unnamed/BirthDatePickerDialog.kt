/*
 * Sets up the date picker when the view is created and caps it at the current moment. Whether the
 * dialog is up is tracked from show until onDestroyView, so callers can check isShow before
 * showing it again.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.FragmentManager
import java.util.Calendar

/**
 * Picks a birthday, no later than today. Opens on the given date (month 1 to 12), or on
 * 1990-1-1 when none is set, and hands year, month (1 to 12) and day to the callback.
 */
class BirthDatePickerDialog(
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val onPicked: (Int, Int, Int) -> Unit
) : AppDialogFragment() {

    private var showing = false

    fun isShow(): Boolean = showing

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_birth_date_picker, container, false)
        val picker = view.findViewById<DatePicker>(R.id.dp_birth_date)
        // Any of the three at zero or below counts as unset. For example, year 1995 with day 0
        // opens on 1990-1-1.
        val isSet = year > 0 && month > 0 && day > 0
        picker.maxDate = Calendar.getInstance().timeInMillis
        // DatePicker months run 0 to 11, hence the shift down by one here and back up on confirm.
        picker.updateDate(if (isSet) year else 1990, (if (isSet) month else 1) - 1, if (isSet) day else 1)
        view.findViewById<View>(R.id.tv_picker_cancel).setOnClickListener { dismissAllowingStateLoss() }
        // Confirming hands the date over but does not dismiss the dialog; only cancel dismisses it
        // here.
        view.findViewById<View>(R.id.tv_picker_confirm).setOnClickListener {
            onPicked(picker.year, picker.month + 1, picker.dayOfMonth)
        }
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Set before super.show, so isShow is true at once, before the view exists.
        showing = true
        super.show(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        showing = false
    }
}
