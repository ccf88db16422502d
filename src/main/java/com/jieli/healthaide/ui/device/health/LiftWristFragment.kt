/*
 * Shows and edits the lift-wrist detection setting with the base health-setting screen, without a
 * period row. It watches the shared view model's setting info and copies its liftWristDetection
 * part into settingValue for display. Start and end taps open time pickers whose results go into
 * settingValue. Confirm corrects equal times, writes settingValue back into the lift-wrist object
 * and saves it through the view model, showing the same message for success or error.
 */
package com.jieli.healthaide.ui.device.health

import android.os.Bundle
import android.view.View
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import unnamed.BaseCommandReceiver
import unnamed.StringResourceIds
import unnamed.TimePickerDialog2

class LiftWristFragment : BaseHealthSettingFragment() {

    override fun getTitleRes(): Int {
        return StringResourceIds.lift_wrist_title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after super.onViewCreated so viewModel is already set; with
        // viewLifecycleOwner, updates stop once the view is destroyed.
        viewModel.settingInfoLiveData.observe(viewLifecycleOwner, this::applySettingInfo)
    }

    private fun applySettingInfo(settingInfo: HealthSettingInfo?) {
        // Missing info, a missing lift-wrist section or a status code that fromValue cannot map
        // all leave the screen unchanged.
        settingInfo ?: return
        val liftWristDetection = settingInfo.liftWristDetection ?: return
        val status = BaseCommandReceiver.Status.fromValue(liftWristDetection.status) ?: return
        val sh = liftWristDetection.startHour.toInt()
        val sm = liftWristDetection.startMin.toInt()
        val eh = liftWristDetection.endHour.toInt()
        val em = liftWristDetection.endMin.toInt()
        // Lift-wrist has no period, so 0 is stored; isPeriodVisible hides the row anyway.
        val interval = 0
        settingValue.status = status
        settingValue.startHour = sh
        settingValue.startMin = sm
        settingValue.endHour = eh
        settingValue.endMin = em
        settingValue.period = interval
        HealthSettingViewModel.getLogger().log(3, getString(getTitleRes()) + " 收到数据更新 : $liftWristDetection")
        //更新页面
        refreshSettingViews()
    }

    override fun isPeriodVisible() = false

    override fun onEndTimeClick() {
        // Without loaded settings the tap does nothing. The picker opens at the end time held in
        // the view model's settings, and the chosen time reaches settingValue only through
        // setEndTime.
        val settingInfo = viewModel.healthSettingInfo ?: return
        val liftWristDetection = settingInfo.liftWristDetection ?: return
        showTimePicker(
            liftWristDetection.endHour.toInt(),
            liftWristDetection.endMin.toInt(),
            StringResourceIds.end_time,
            object :
                TimePickerDialog2.TimeSetListener {
                override fun onTimeSet(hour: Int, minute: Int) {
                    setEndTime(hour, minute)
                }
            })
    }

    override fun onStartTimeClick() {
        // Same as onEndTimeClick, but for the start time.
        val settingInfo = viewModel.healthSettingInfo ?: return
        val liftWristDetection = settingInfo.liftWristDetection ?: return
        showTimePicker(
            liftWristDetection.startHour.toInt(),
            liftWristDetection.startMin.toInt(),
            StringResourceIds.start_time,
            object :
                TimePickerDialog2.TimeSetListener {
                override fun onTimeSet(hour: Int, minute: Int) {
                    setStartTime(hour, minute)
                }
            })
    }

    override fun onConfirm() {
        val settingInfo = viewModel.healthSettingInfo ?: return
        val liftWristDetection = settingInfo.liftWristDetection ?: return
        // Runs before copying so that the saved range never has equal start and end.
        adjustInvalidTime()
        liftWristDetection.status = settingValue.status.code
        // Hours and minutes are narrowed to Byte; values from 0 to 59 keep their value.
        liftWristDetection.startHour = settingValue.startHour.toByte()
        liftWristDetection.startMin = settingValue.startMin.toByte()
        liftWristDetection.endHour = settingValue.endHour.toByte()
        liftWristDetection.endMin = settingValue.endMin.toByte()
        viewModel.saveLiftWristDetection(liftWristDetection, object : OperatCallback {
            // Both outcomes show the same save message, and the error code is not used.
            override fun onError(code: Int) {
                showSaveMessage()
            }

            override fun onSuccess() {
                showSaveMessage()
            }
        })
    }

}
