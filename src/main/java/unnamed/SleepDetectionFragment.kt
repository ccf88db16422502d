/*
 * Shows and edits the device's sleep-detection settings: a three-way status choice, a start time,
 * an end time and a sleep goal. onCreateView builds the binding, tags the status rows, loads the
 * stored goal for the latest device record and wires the clicks. onViewCreated then observes
 * viewModel.settingInfoLiveData to redraw the screen. Status and time edits change the
 * SleepDetection held in viewModel.healthSettingInfo in place and pass it to updateSleepDetection.
 * The goal lives in goalHour and goalMinute, is saved per device MAC and is sent through
 * updateSleepGoal.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.model.device.health.SleepDetection
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class SleepDetectionFragment : BaseFragment2() , View.OnClickListener{

    private lateinit var binding: SleepSettingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SleepSettingBinding.inflate(inflater, container, false)

        val titleBar = binding.content
        titleBar.back.setOnClickListener(this::onBackClick)
        titleBar.title.setText(JLR.string.sleep_monitor)

        // 初始化睡眠监听按钮 tag
        binding.status0.tag = 0.toByte()
        // onClick reads these tags back as the new status. They must be Byte values: an Int tag
        // fails the Byte check there, and the click then does nothing.
        binding.status1.tag = 1.toByte()
        binding.status2.tag = 2.toByte()

        // 取当前设备保存的睡眠目标
        val record = MiviRaDeviceCache.latestRecord
        if (record != null) {
            // When the record has no device, an empty MAC is used for the lookup.
            val deviceMac = record.device?.mac ?: ""
            val goal = SdkManager.getInstance().appDataViewModel.getSleepTargetTime(deviceMac)
            // The goal is used only when at least an hour and a minute are present. Otherwise the
            // 8:00 default from the property initializers stays.
            if (goal != null && goal.size >= 2) {
                goalHour = goal[0]
                goalMinute = goal[1]
            }
        }

        // 设置按钮点击监听
        binding.status2.setOnClickListener(this)
        binding.status1.setOnClickListener(this)
        binding.status0.setOnClickListener(this)

        // 设置时间点击监听
        binding.startRow.setOnClickListener(this::onStartTimeClick)
        binding.endRow.setOnClickListener(this::onEndTimeClick)
        // The record captured here, when the view is created, is the one the goal dialog later
        // saves under.
        binding.goalRow.setOnClickListener { view -> this.onGoalClick(record, view) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because the observer is tied to viewLifecycleOwner, updates stop once the view is
        // destroyed.
        viewModel.settingInfoLiveData.observe(viewLifecycleOwner, this::updateSleepUi)
    }

    private fun updateSleepUi(info: HealthSettingInfo?) {
        // Without settings or a sleepDetection, the UI keeps whatever it showed before.
        info ?: return
        val sleepDetection = info.sleepDetection ?: return

        binding.status0.setCompoundDrawablesWithIntrinsicBounds(0, 0, getStatusIcon(sleepDetection, 0.toByte()), 0)
        binding.status1.setCompoundDrawablesWithIntrinsicBounds(0, 0, getStatusIcon(sleepDetection, 1.toByte()), 0)
        binding.status2.setCompoundDrawablesWithIntrinsicBounds(0, 0, getStatusIcon(sleepDetection, 2.toByte()), 0)

        // Only status 2 enables the start and end rows. Any other value dims them to 0.4 alpha and
        // marks them not clickable.
        val isEnable = sleepDetection.status.toInt() == 2

        val alpha = if (isEnable) 1.0f else 0.4f

        binding.endRow.alpha = alpha
        binding.endRow.isClickable = isEnable
        binding.startRow.alpha = alpha
        binding.startRow.isClickable = isEnable


        val startHour = sleepDetection.startHour
        val startMin = sleepDetection.startMin
        val endHour = sleepDetection.endHour
        val endMin = sleepDetection.endMin

        val startTimeText = DateFormatter.formatTwoDigits(startHour.toInt()) +
                ":" +
                DateFormatter.formatTwoDigits(startMin.toInt())

        var endTimeText = DateFormatter.formatTwoDigits(endHour.toInt()) +
                ":" +
                DateFormatter.formatTwoDigits(endMin.toInt())

        // The end time is passed first. When isEarlier reports it as earlier than the start, as
        // with 23:00 to 07:00, the end text gets the next-day prefix.
        val isNextDay = isEarlier(
            endHour.toInt(), endMin.toInt(),
            startHour.toInt(), startMin.toInt()
        )
        if (isNextDay) {
            endTimeText = getString(JLR.string.next_day) + " " + endTimeText
        }

        binding.startText.setText(startTimeText)
        binding.endText.setText(endTimeText)

        // The goal text is redrawn from goalHour and goalMinute on every settings update.
        updateGoalText()
    }

    fun getStatusIcon(detection: SleepDetection, statusValue: Byte): Int {
        // Only the row whose status byte matches gets the checked drawable. A resource id of 0
        // leaves the row without a right-hand drawable.
        return if (detection.status == statusValue) R.drawable.jl_radio_checked else 0
    }

    private var goalHour = 8
    private var goalMinute = 0

    fun updateGoalText() {
        val goalText = DateFormatter.formatTwoDigits(goalHour) + ":" + DateFormatter.formatTwoDigits(goalMinute)
        binding.goalText.setText(goalText)
    }

    fun onBackClick(view: View?) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    fun onStartTimeClick(view: View?) {
        // This reads the view model's current value directly rather than the LiveData, and it
        // returns when nothing is loaded.
        val info = viewModel.healthSettingInfo
        info ?: return
        val sleepDetection = info.sleepDetection ?: return

        val startHour = sleepDetection.startHour.toInt()
        val startMin = sleepDetection.startMin.toInt()

        // The callback changes the same SleepDetection object the view model holds before asking
        // the view model to update.
        val dialog = TimePickerDialog2.newInstance(startHour, startMin, JLR.string.start_time) { hour: Int, minute: Int ->
                sleepDetection.startHour = hour.toByte()
                sleepDetection.startMin = minute.toByte()
                if (isTimeConflict(
                        sleepDetection.startHour.toInt(), sleepDetection.startMin.toInt(),
                        sleepDetection.endHour.toInt(), sleepDetection.endMin.toInt()
                    )
                ) {
                    // 结束时间与开始时间冲突，改为开始时间 +1 小时
                    sleepDetection.endMin = minute.toByte()
                    // The end moves to one hour after the new start, keeping the minute and
                    // wrapping past 23: a start of 23:30 gives an end of 00:30.
                    val newHour = hour + 1
                    sleepDetection.endHour = (if (newHour > 23) 0 else newHour).toByte()
                }
                viewModel.updateSleepDetection(sleepDetection)
            }

        dialog.show(childFragmentManager, TimePickerDialog2::class.java.simpleName)
    }

    fun onEndTimeClick(view: View?) {
        val info = viewModel.healthSettingInfo
        info ?: return
        val sleepDetection = info.sleepDetection ?: return

        val endHour = sleepDetection.endHour.toInt()
        val endMin = sleepDetection.endMin.toInt()

        val dialog = TimePickerDialog2.newInstance(endHour, endMin, JLR.string.end_time) { hour: Int, minute: Int ->
                sleepDetection.endHour = hour.toByte()
                sleepDetection.endMin = minute.toByte()
                if (isTimeConflict(
                        sleepDetection.startHour.toInt(), sleepDetection.startMin.toInt(),
                        sleepDetection.endHour.toInt(), sleepDetection.endMin.toInt()
                    )
                ) {
                    // 开始时间与结束时间冲突，改为结束时间 -1 小时
                    sleepDetection.startMin = minute.toByte()
                    // The start moves to one hour before the new end and wraps below 0: an end of
                    // 00:15 gives a start of 23:15.
                    val newHour = hour - 1
                    sleepDetection.startHour = (if (newHour < 0) 23 else newHour).toByte()
                }

                // Logs the full detection object at error level under the tag "dev".
                JL_Log.e("dev", "sleepDetection-->$sleepDetection")

                viewModel.updateSleepDetection(sleepDetection)
            }

        dialog.show(childFragmentManager, TimePickerDialog2::class.java.simpleName)
    }

    fun onGoalClick(record: MiviRaDeviceRecord?, view: View?) {
        val dialog = TimePickerDialog2.newInstance(goalHour, goalMinute, JLR.string.sleep_goal) { hour: Int, minute: Int ->
                Logger.tag("Sleep").log(3, "目标睡眠时间 = " + hour + "时" + minute + "分")
                // 判断输入时间合法性，不允许小于 00:05
                if (hour == 0 && minute < 5) {
                    val context = requireContext()
                    ToastUtil.show(context, JLR.string.sleep_goal_too_short)
                    // A rejected goal changes nothing, so no save, field update or view-model call
                    // happens.
                    return@newInstance
                }
                // 保存当前设备的睡眠目标
                if (record != null) {
                    val deviceMac = record.device.mac
                    // The goal is persisted under the device MAC before the in-memory goal and the
                    // view model are updated. When there is no record, only those later steps run.
                    SdkManager.getInstance().appDataViewModel.saveSleepTargetTime(deviceMac, hour, minute)
                }

                goalHour = hour
                goalMinute = minute
                updateGoalText()
                viewModel.updateSleepGoal(hour, minute)
            }

        dialog.show(childFragmentManager, TimePickerDialog2::class.java.simpleName)
    }

    override fun onClick(view: View?) {
        var newConfig: Byte? = null

        val tag = view?.tag
        // A view without a Byte tag yields null, so the status stays as it is.
        newConfig = (if (tag is Byte?) {
            tag
        } else {
            null
        })
        if (newConfig != null) {
            val info = viewModel.healthSettingInfo
            info ?: return
            val sleepDetection = info.sleepDetection ?: return

            // The status is set on the shared object and the whole detection is sent. The redraw
            // comes through the observed LiveData.
            sleepDetection.status = newConfig
            viewModel.updateSleepDetection(sleepDetection)
        }
    }

}
