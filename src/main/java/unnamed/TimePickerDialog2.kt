/*
 * Shows hour and minute wheels in a centred dialog and passes the chosen time to a listener when
 * confirmed. newInstance stores the starting time, title and listener as plain fields before the
 * dialog is shown. onCreateView sizes the window and inflates the layout. onViewCreated fills the
 * wheels with 0..23 and 0..59, positions them and wires the buttons. Cancel closes without calling
 * the listener.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import java.util.Calendar
import kotlin.math.roundToInt

class TimePickerDialog2 : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(hour: Int, minute: Int, @StringRes titleId: Int, listener: TimeSetListener) =
            TimePickerDialog2().also {
                it.selectedHour = hour
                it.selectedMinute = minute
                it.titleId = titleId
                it.listener = listener
            }
    }

    /** Gets the hour and minute picked when the dialog is confirmed. */
    fun interface TimeSetListener {
        fun onTimeSet(hour: Int, minute: Int)
    }

    /** A TimeSetListener under the name some pages use. */
    interface OnTimeSelectedListener : TimeSetListener {
        fun onTimeSelected(hour: Int, min: Int)

        /**
         * Forwards onTimeSet to onTimeSelected, so implementers only need to write onTimeSelected.
         */
        override fun onTimeSet(hour: Int, minute: Int) = onTimeSelected(hour, minute)
    }

    @StringRes
    private var titleId = 0
    private var listener: TimeSetListener? = null

    private lateinit var binding: TimePickerBinding

    /**
     * Defaults to the current hour and minute when newInstance did not supply values.
     */
    var selectedHour: Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    var selectedMinute: Int = Calendar.getInstance().get(Calendar.MINUTE)

    /**
     * Gives both wheels the same look: five visible rows, 24-size text, no wrap-around, and a
     * number adapter over the given list.
     */
    private fun setupWheelView(wheelView: WheelView, data: List<Int>) {
        wheelView.apply {

            // 设置显示的item数量
            setItemsVisibleCount(5)
            // 设置文本颜色
            setTextColorCenter(ContextCompat.getColor(requireContext(), ColorRes.wheel_text_center))
            setTextColorOut(ContextCompat.getColor(requireContext(), ColorRes.wheel_text_out))
            // 设置文本大小
            setTextSize(24f)

            // 设置是否循环
            setCyclic(false) // 如果需要循环滚动，设置为true

            // 设置行间距
            setLineSpacingMultiplier(2.0f)
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)

            // 设置分隔线颜色
            setDividerColor(ContextCompat.getColor(requireContext(), ColorRes.wheel_divider))
            adapter = NumberWheelAdapter(data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置宽高
        this.dialog?.also { mDialog ->
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.window?.also {
                it.decorView.setPadding(0, 0, 0, 0)
                val lp = it.attributes
                // The window width is 90% of the screen, rounded; for example, a 1080-pixel screen
                // gives 972.
                lp.width = (getScreenWidth() * 0.9f).roundToInt()
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.CENTER
                it.attributes = lp
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        binding = TimePickerBinding.inflate(inflater, container, false)
        binding.apply {
            firstHiddenView.visibility = View.GONE
            secondHiddenView.visibility = View.GONE
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hours = (0..23).toList()
        val minutes = (0..59).toList()
        binding.apply {
            if (titleId != 0) titleText.setText(titleId)
            setupWheelView(wheelViewDateChooseYear, hours)
            wheelViewDateChooseYear.label = getString(StringResourceIds.hour_label)
            // Because the list starts at 0, the index equals the hour, for example 14 maps to item
            // 14.
            wheelViewDateChooseYear.currentItem = hours.indexOf(selectedHour)

            setupWheelView( wheelViewDateChooseDay, minutes)
            wheelViewDateChooseDay.label = getString(StringResourceIds.minute_label)
            // A minute outside 0..59 gives index -1, which coerceAtLeast turns into item 0, minute
            // 0.
            wheelViewDateChooseDay.currentItem = minutes.indexOf(selectedMinute).coerceAtLeast(0)

            cancelButton.setOnClickListener { dismissAllowingStateLoss() }
            confirmButton.setOnClickListener {

                // Reads the values shown at each wheel's current position back through its
                // adapter; the adapter's items are Ints, so the casts hold.
                val selectedHour = binding.wheelViewDateChooseYear.adapter.getItem(binding.wheelViewDateChooseYear.currentItem)
                val selectedMinute = binding.wheelViewDateChooseDay.adapter.getItem(binding.wheelViewDateChooseDay.currentItem)
                listener?.onTimeSet(selectedHour as Int, selectedMinute as Int)
                // Closes the dialog only after the listener has received the chosen time.
                dismiss()
            }
        }
    }

    /** WheelAdapter for displaying numbers */
    class NumberWheelAdapter(private val list: List<Int>) : WheelAdapter<Int> {
        /**
         * Item count and items come straight from the list, so index n shows list[n].
         */
        override fun getItemsCount(): Int = list.size
        override fun getItem(index: Int): Int = list[index]
    }

}
