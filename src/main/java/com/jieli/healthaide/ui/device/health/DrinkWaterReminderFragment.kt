/*
 * Lets the user edit the drink-water reminder. The shared view model's drink-water LiveData fills
 * the inherited settingValue. The start-time, end-time and period pickers then change settingValue
 * in place, and each change redraws the screen through refreshSettingViews. On confirm, the edited
 * value goes back through saveDrinkWater and a save message is shown.
 */
package com.jieli.healthaide.ui.device.health

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.NumberPickerDialog
import unnamed.StringResourceIds
import unnamed.TimePickerDialog2

/**
 * 喝水提醒
 * @ClassName DrinkWaterReminderFragment
 */
class DrinkWaterReminderFragment : BaseHealthSettingFragment(), View.OnClickListener {

    override fun getTitleRes(): Int {
        return StringResourceIds.option_drink_water
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, so
        // onSettingUpdated only runs while the view exists.
        viewModel.drinkWaterLiveData.observe(viewLifecycleOwner) { onSettingUpdated(it) }
    }

    private fun onSettingUpdated(value: HealthSettingValue?) {
        // A null update is ignored, which leaves any edits the user has not yet saved untouched.
        value ?: return
        val status = value.status
        val startHour = value.startHour
        val startMin = value.startMin
        val endHour = value.endHour
        val endMin = value.endMin
        val period = value.period
        // Fields are copied one by one into the existing settingValue instead of replacing it, so
        // the pickers and onConfirm keep reading the same object.
        settingValue.status = status
        settingValue.startHour = startHour
        settingValue.startMin = startMin
        settingValue.endHour = endHour
        settingValue.endMin = endMin
        settingValue.period = period
        HealthOptionsViewModel.logger().log(Log.DEBUG, "${getString(getTitleRes())} 收到数据更新 : $value")
        refreshSettingViews()
    }

    override fun onStartTimeClick() {
        val value = settingValue
        showTimePicker(value.startHour, value.startMin, StringResourceIds.start_time, object : TimePickerDialog2.OnTimeSelectedListener {
            override fun onTimeSelected(hour: Int, min: Int) {
                setStartTime(hour, min)
            }
        })
    }

    override fun onEndTimeClick() {
        val value = settingValue
        showTimePicker(value.endHour, value.endMin, StringResourceIds.end_time, object : TimePickerDialog2.OnTimeSelectedListener {
            override fun onTimeSelected(hour: Int, min: Int) {
                setEndTime(hour, min)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onPeriodClick() {
        val minPeriod = 30
        val maxPeriod = 11 * 60 + 30
        val stepCount = 30
        val unitName = getString(StringResourceIds.period_unit)
        val title = getString(StringResourceIds.set_period)
        var period = settingValue.period
        // The picker covers 30 to 690 minutes in steps of 30. A stored 45 (45 % 30 = 15) or 720
        // (above 690) opens the picker at 60 instead.
        if (period !in minPeriod..maxPeriod || period % stepCount != 0) {
            period = 60// 默认60分钟
        }
        NumberPickerDialog.newInstance(minPeriod, maxPeriod, title, unitName, period) {
            onPeriodPicked(it)
        }.apply {
            setStep(stepCount)
        }.show(childFragmentManager, "set_drink_water_period")
    }

    private fun onPeriodPicked(number: Int) {
        settingValue.period = number
        HealthOptionsViewModel.logger().log(Log.DEBUG, "${getString(getTitleRes())} 选中间隔 : $number")
        refreshSettingViews()
    }

    override fun onConfirm() {
        // Runs before the save so the value passed to the view model is the adjusted one.
        adjustInvalidTime()
        viewModel.saveDrinkWater(settingValue)
        showSaveMessage()
    }
}
