/*
 * Renders and edits a health schedule setting made of a mode (close, all day or custom time), a
 * start and end time and a period, all kept in one mutable settingValue. onViewCreated tags the
 * three mode options with their status, sends their clicks to onClick and the other rows to open
 * hooks, then draws the first state. Each change to settingValue is followed by
 * refreshSettingViews, which redraws the whole screen through bindSettingViews. Nothing is sent
 * until a subclass's onConfirm saves, and showSaveMessage reports the outcome.
 */
package com.jieli.healthaide.ui.device.health

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.BaseCommandReceiver
import unnamed.BaseFragment
import unnamed.DateFormatter
import unnamed.DrawableRes
import unnamed.HealthSettingBinding
import unnamed.StringResourceIds
import unnamed.TimeComparator
import unnamed.TimePickerDialog2
import unnamed.ToastUtil

abstract class BaseHealthSettingFragment : BaseFragment(),
    View.OnClickListener {

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: HealthSettingBinding

    /**
     * Assigned in onViewCreated, so hooks that use it must run after that.
     */
    lateinit var viewModel: HealthSettingViewModel

    /**
     * The working copy that clicks and pickers edit and that every redraw reads from.
     */
    val settingValue: HealthSettingValue = HealthSettingValue.create()

    /**
     * String resource used for the title bar and as the prefix of each log line.
     */
    abstract fun getTitleRes(): Int

    fun refreshSettingViews() {
        bindSettingViews(
            settingValue.status,
            settingValue.startHour,
            settingValue.startMin,
            settingValue.endHour,
            settingValue.endMin,
            settingValue.period
        )
    }

    /**
     * Draws every control from the given values; refreshSettingViews passes settingValue's fields.
     */
    @SuppressLint("SetTextI18n")
    fun bindSettingViews(
        status: BaseCommandReceiver.Status,
        sh: Int, sm: Int, eh: Int, em: Int, interval: Int
    ) = binding.run {
        // Only the option whose status equals the current one gets the check icon on its right;
        // the others get 0, which clears the drawable.
        closeOption.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, getCheckedIconRes(
                status, BaseCommandReceiver.Status.Close
            ), 0
        )

        allDayOption.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            getCheckedIconRes(
                status, BaseCommandReceiver.Status.AllDay
            ),
            0
        )

        customTimeOption.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            getCheckedIconRes(
                status, BaseCommandReceiver.Status.CustomTime
            ),
            0
        )


        // The time rows are fully opaque and clickable only in custom-time mode; in the other
        // modes they are dimmed to 0.4 and ignore taps.
        val customTimeSelected =
            status == BaseCommandReceiver.Status.CustomTime

        val alpha = if (customTimeSelected) 1f else 0.4F

        startTimeRow.alpha = alpha

        startTimeRow.isClickable = customTimeSelected

        endTimeRow.alpha = alpha

        endTimeRow.isClickable = customTimeSelected

        // The period row stays active for both all-day and custom time, so only the close mode
        // disables it.
        val presetScope = status == BaseCommandReceiver.Status.CustomTime ||
                status == BaseCommandReceiver.Status.AllDay

        val hasPeriod = presetScope

        periodRow.alpha = if (hasPeriod) 1f else 0.4F

        periodRow.isClickable = hasPeriod

        val startHourDisplay = sh
        val startMinuteDisplay = sm

        val endHourDisplay =
            eh

        val endMinuteDisplay =
            em

        val timeCellText1 = DateFormatter.formatTwoDigits(startHourDisplay) + ":" +
                DateFormatter.formatTwoDigits(startMinuteDisplay)

        val timeCellText2 = DateFormatter.formatTwoDigits(endHourDisplay) + ":" +
                DateFormatter.formatTwoDigits(endMinuteDisplay)

        // End is passed first, so this is true when the end time of day comes before the start:
        // start 22:00 with end 06:30 shows 06:30 behind the next_day text.
        val endTimeIsEarlier =
            TimeComparator.isBeforeTimeOfDay(
                eh,
                em,
                sh,
                sm
            )

        // An end time before the start time falls on the following day
        val timeCellText2Display = if (endTimeIsEarlier) {
            getString(StringResourceIds.next_day) + " $timeCellText2"
        } else {
            timeCellText2
        }
        startTimeText.text =
            timeCellText1
        endTimeText.text =
            timeCellText2Display
        // The period text is written only when the row is shown; the interval is printed as a
        // plain number before the unit, for example 30 followed by the unit string.
        if (!isPeriodVisible()) {
            periodRow.visibility = View.GONE
        } else {
            periodRow.visibility = View.VISIBLE
            periodText.text = "$interval " + getString(StringResourceIds.period_unit)
        }

    }

    /**
     * Returns 0 for any status other than the target, which means no icon.
     */
    fun getCheckedIconRes(status: BaseCommandReceiver.Status, target: BaseCommandReceiver.Status): Int {
        return if (status == target) DrawableRes.ic_checked else 0
    }

    private fun handleBackClick(view: View?) {
        // Does nothing once the fragment is detached and activity is null.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun handleConfirmClick(view: View?) {
        onConfirm()
    }

    private fun handleStartTimeClick(view: View?) {
        onStartTimeClick()
    }

    private fun handleEndTimeClick(view: View?) {
        onEndTimeClick()

    }

    private fun handlePeriodClick(view: View?) {
        onPeriodClick()
    }

    fun showTimePicker(
        hour: Int,
        minute: Int,
        @StringRes titleId: Int,
        callback: TimePickerDialog2.TimeSetListener
    ) {
        TimePickerDialog2.newInstance(
            hour,
            minute,
            titleId,
            callback
        ).show(childFragmentManager, TimePickerDialog2::class.java.simpleName)
    }

    // Start and end must not be equal; move them an hour apart
    fun adjustInvalidTime() {
        // Example: 08:30 to 08:30 becomes 08:30 to 09:30, while 23:15 to 23:15 moves the start
        // back instead, giving 22:15 to 23:15. Only hours change and minutes stay; unequal ranges,
        // overnight ones included, are left as they are.
        if (TimeComparator.isSameTimeOfDay(
                settingValue.startHour,
                settingValue.startMin,
                settingValue.endHour, settingValue.endMin
            )
        ) {
            if (settingValue.startHour == 23) {
                settingValue.startHour =
                    settingValue.startHour - 1
            } else {
                settingValue.endHour =
                    settingValue.endHour + 1
            }
        }
    }

    override fun onClick(v: View?) {
        // Only views tagged with a Status in onViewCreated change the mode; a click on anything
        // else returns without effect.
        val status: BaseCommandReceiver.Status? =
            if (v?.tag is BaseCommandReceiver.Status) v.tag as BaseCommandReceiver.Status else null
        if (status == null) return
        HealthSettingViewModel.getLogger().log(3, getString(getTitleRes()) + " click : $status")
        // Switching mode keeps the stored times and period, so returning to custom time shows the
        // earlier values.
        settingValue.status = status
        refreshSettingViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HealthSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this view model and its data are shared with other fragments
        // of the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(HealthSettingViewModel::class.java)
        binding.apply {
            titleBar.run {
                backView.setOnClickListener {
                    handleBackClick(it)
                }
                titleText.setText(getTitleRes())
            }
            // onClick reads these tags to learn which mode was picked.
            closeOption.tag = BaseCommandReceiver.Status.Close
            allDayOption.tag = BaseCommandReceiver.Status.AllDay
            customTimeOption.tag = BaseCommandReceiver.Status.CustomTime

            closeOption.setOnClickListener(this@BaseHealthSettingFragment)
            allDayOption.setOnClickListener(this@BaseHealthSettingFragment)
            customTimeOption.setOnClickListener(this@BaseHealthSettingFragment)

            confirmButton.setText(StringResourceIds.save)
            confirmButton.setOnClickListener {
                handleConfirmClick(it)
            }
            startTimeRow.setOnClickListener {
                handleStartTimeClick(it)
            }
            endTimeRow.setOnClickListener {
                handleEndTimeClick(it)
            }
            periodRow.setOnClickListener {
                handlePeriodClick(it)
            }
            // Set before the first draw so screens without a period never show the row.
            periodRow.visibility = if (isPeriodVisible()) View.VISIBLE else View.GONE
            // Draws settingValue as it stands before any device data arrives.
            refreshSettingViews()

        }
    }

    open fun isPeriodVisible() = true

    /**
     * The default hooks do nothing, so a tap that a subclass leaves unhandled has no effect.
     */
    open fun onConfirm() {

    }

    open fun onStartTimeClick() {

    }

    open fun onEndTimeClick() {

    }

    open fun onPeriodClick() {

    }

    /**
     * Changes only the local copy and redraws; the stored setting changes only when onConfirm
     * saves.
     */
    fun setStartTime(hour: Int, minute: Int) {
        settingValue.startHour = hour
        settingValue.startMin = minute
        HealthSettingViewModel.getLogger().log(
            3,
            getString(getTitleRes()) + " 选中开始时间 : $hour:$minute"
        )
        refreshSettingViews()
    }

    fun setEndTime(hour: Int, minute: Int) {
        settingValue.endHour = hour
        settingValue.endMin = minute
        HealthSettingViewModel.getLogger().log(
            3,
            getString(getTitleRes()) + " 选中结束时间 : $hour:$minute"
        )
        refreshSettingViews()

    }

    fun showSaveMessage() {
        // Returns quietly when detached; the toast also requires isFragmentAlive.
        val context = this.context ?: return
        if (isFragmentAlive()) {
            ToastUtil.showToast(context, StringResourceIds.save_tip)
        }
    }

}
