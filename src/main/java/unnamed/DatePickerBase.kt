/*
 * Opens a date picker sheet for subclasses. The start date comes from getCalendar and the mode
 * from getPickerMode, and the chosen date is sent on to onDateSelected.
 */
package unnamed

import java.util.Calendar

abstract class DatePickerBase : BaseFragment() {

    fun showDatePicker() {
        // 仅 1、2、3 为有效模式，其余按 0 处理
        val mode = when (getPickerMode()) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
        val calendar = getCalendar()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so January (0) is passed to the sheet as 1.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerSheet.Companion.newInstance(year, month, day, mode, object : DatePickerSheet.OnDateSetListener {
            override fun onDateSet(year: Int, month: Int, day: Int) {
                onDateSelected(year, month, day)
            }
        })
        // parentFragmentManager throws when the fragment is not attached, and in that case the
        // picker is quietly not shown.
        val fragmentManager = try {
            parentFragmentManager
        } catch (e: Exception) {
            return
        }
        datePicker.show(fragmentManager, datePicker.javaClass.canonicalName)
    }

    abstract fun getPickerMode(): Int

    abstract fun onDateSelected(year: Int, month: Int, day: Int)

    abstract fun getCalendar(): Calendar
}
