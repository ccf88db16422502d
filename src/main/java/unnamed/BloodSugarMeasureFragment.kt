/*
 * Records one blood sugar reading for a chosen hour of the day. The selected Calendar lives in the
 * view model's selectedTime LiveData: the hour picker and the initial setup write to it, and one
 * observer redraws the date and the hour range from it. The save button combines the picker value,
 * the adapter's selected time property and that hour truncated to its start, then sets saveState
 * to 1 and calls saveMeasurement. A second observer waits for saveState 2, then shows a toast,
 * resets the state to 0 and closes the activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivira.sdk.SdkManager
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

// 血糖测量Fragment
class BloodSugarMeasureFragment : BaseFragment() {
    private lateinit var binding: FragmentBloodSugarMeasureBinding
    private lateinit var viewModel: BloodSugarMeasureViewModel

    private lateinit var timePropertyAdapter: TimePropertyAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBloodSugarMeasureBinding.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes but is not shared with the activity.
        viewModel = ViewModelProvider(this).get(BloodSugarMeasureViewModel::class.java)

        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置标题栏
        binding.titleBar.titleText.setText(StringResourceIds.measureTitle)
        binding.titleBar.backButton.setOnClickListener {
            activity?.finish()
        }

        // 观察选择的时间
        viewModel.selectedTime.observe(viewLifecycleOwner) { selectedTime ->
            if (selectedTime == null) {
                return@observe
            }

            // 更新日期
            val dateFormat = DateFormatter.createFormat("yyyy-MM-dd")
            binding.dateText.setText(dateFormat.format(selectedTime.timeInMillis))

            // 更新时间范围
            val hour = selectedTime.get(Calendar.HOUR_OF_DAY)
            // Hour 23 wraps to 0, so the label reads "23:00 -- 00:00" rather than showing 24; hour
            // 9 gives "09:00 -- 10:00".
            val nextHour = if (hour < 23) hour + 1 else 0
            val startTime = String.format(Locale.getDefault(), "%02d", hour)
            val endTime = String.format(Locale.getDefault(), "%02d", nextHour)
            binding.timeRangeText.setText("$startTime:00 -- $endTime:00")
        }

        // 设置当前时间
        viewModel.selectedTime.value = Calendar.getInstance()

        // 设置时间选择按钮点击事件
        binding.timeSelectButton.setOnClickListener {
            showHourPicker()
        }

        // 设置数值选择器
        binding.valueText.setText(binding.valuePicker.currentValue.toString())
        // Keeps the text in step with the picker after the initial value set just above.
        binding.valuePicker.setOnValueChangedListener { newValue ->
            binding.valueText.setText(newValue.toString())
        }

        // 设置时间属性列表
        timePropertyAdapter = TimePropertyAdapter(requireContext(), timeSelectionCallback)
        binding.timeList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.timeList.adapter = timePropertyAdapter

        // 设置保存按钮点击事件
        binding.saveButton.setOnClickListener {
            // The reading is stored as an integer in tenths, for example 5.64 becomes 56.4 and
            // rounds to 56.
            val bloodSugarValue = (binding.valuePicker.currentValue * 10).roundToInt()
            val timeProperty = timePropertyAdapter.selectedProperty
            // Falls back to the current time if nothing was selected yet.
            val selectedTime = viewModel.selectedTime.value ?: Calendar.getInstance()

            // 清除分钟、秒和毫秒
            selectedTime.set(Calendar.MINUTE, 0)
            // Truncating to the hour start matches the hour range shown in the label.
            selectedTime.set(Calendar.SECOND, 0)
            selectedTime.set(Calendar.MILLISECOND, 0)

            // 保存测量数据
            val deviceId = SdkManager.instance.watchDataViewModel.selectedSn
            // Marks a save in progress; the observer below ignores every state except 2.
            viewModel.saveState.value = 1
            viewModel.saveMeasurement(
                deviceId,
                selectedTime,
                bloodSugarValue,
                timeProperty,
                true
            )
        }

        // 观察保存状态
        viewModel.saveState.observe(viewLifecycleOwner) { saveState ->
            when (saveState) {
                2 -> {
                    ToastUtil.showToast(requireContext(), StringResourceIds.saveSuccess)
                    // Resetting to 0 before finishing means the LiveData no longer holds 2, so a
                    // later observer would not act on the same success again.
                    viewModel.saveState.value = 0
                    activity?.finish()
                }
            }
        }
    }

    private fun showHourPicker() {
        // Choices run from 0 to the current hour and default to it, so at 14:30 the dialog offers
        // 0 to 14 and preselects 14.
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val minValue = 0
        val maxValue = currentHour

        NumberPickerDialog.newInstance(
            minValue,
            maxValue,
            getString(StringResourceIds.selectHourTitle),
            getString(StringResourceIds.hourUnit),
            maxValue
        ) { value ->
            val selectedTime = viewModel.selectedTime.value ?: Calendar.getInstance()
            // The same Calendar instance is changed and set again; setValue still notifies
            // observers even though the object is unchanged.
            selectedTime.set(Calendar.HOUR_OF_DAY, value)
            viewModel.selectedTime.value = selectedTime
        }.show(childFragmentManager, "SelectHourOfBloodSugarMeasure")
    }

    /**
     * As a property initializer, this is created with the fragment, before onViewCreated passes it
     * to the adapter; null selections are ignored.
     */
    private val timeSelectionCallback = object : ResultCallback<TimePropertySelection?> {
        override fun onResult(selection: TimePropertySelection?) {
            if (selection == null) {
                return
            }

            timePropertyAdapter.select(selection.property)
        }
    }
}
