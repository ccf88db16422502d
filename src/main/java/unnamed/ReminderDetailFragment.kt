/*
 * Edits a single wearable reminder, either a new one or an existing one, through a
 * ReminderViewModel2 that is shared with the host activity and built from the serial number and
 * UUID passed in the arguments. The view model drives the screen through two LiveData values.
 * addModeLiveData switches the UI between add and edit controls. reminderLiveData fills the type
 * label, the subtitle field and the config list. Adapter rows and selection dialogs either change
 * config objects in place or call the view model's setters, and both routes feed back into those
 * observers. Save, update and delete all end in prepareToClose, which locks the buttons and leaves
 * the screen after a toast and a one-second pause.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.kongzue.dialogx.dialogs.MessageDialog
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.RemindSelect
import com.mivira.sdk.bean.reminder.ReminderConfig
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar

@SuppressLint("NotifyDataSetChanged")
class ReminderDetailFragment : BaseFragment5() {

    private lateinit var binding: ReminderDetailBinding
    private lateinit var viewModel: ReminderViewModel2
    private lateinit var configAdapter: ReminderAdapter

    companion object {
        private val logger = Logger.tag("Reminder")

        /**
         * The keys written here must match the ones read in onViewCreated; if an argument is
         * missing, that value becomes an empty string.
         */
        fun createArguments(sn: String, reminderUUID: String): Bundle {
            return Bundle().apply {
                putString("key_connected_sn", sn)
                putString("key_reminder_uuid", reminderUUID)
            }
        }
    }

    //region 日期时间重复的监听器
    private val dateListener = object : ReminderAdapter.DateListener {

        // The picked date is written straight into the adapter's dateConfig object rather than
        // through the view model, so only the list is redrawn.
        override fun onSelected(dateConfig: ReminderConfig.ReminderDateConfig) {
            val year = dateConfig.year
            val month = dateConfig.month
            val day = dateConfig.day

            val startCal = Calendar.getInstance()
            startCal.add(Calendar.MONTH, -3)
            startCal.set(Calendar.DATE, 1)

            val endCal = Calendar.getInstance()
            endCal.add(Calendar.MONTH, 12)

            // ReminderDateConfig stores months from 1 to 12 but DatePickerDialog uses 0 to 11. A
            // stored month of 3 therefore opens on index 2, and picking index 11 stores 12.
            val datePicker = DatePickerDialog(
                requireContext(),
                DialogThemeConfigs.pickerDialogTheme,
                { _, selectedYear, selectedMonth, selectedDay ->
                    logger.log(Log.DEBUG, "日期选择Result : $selectedYear-${selectedMonth + 1}-${selectedDay}")
                    dateConfig.year = selectedYear
                    dateConfig.month = selectedMonth + 1
                    dateConfig.day = selectedDay
                    configAdapter.notifyDataSetChanged()
                }, year, month - 1, day
            )
            // The selectable range runs from the first day of the month three months back to the
            // same day twelve months ahead. Opened on 15 May, that is 1 February through 15 May of
            // the next year.
            datePicker.datePicker.minDate = startCal.timeInMillis
            datePicker.datePicker.maxDate = endCal.timeInMillis
            datePicker.show()
        }
    }

    private val timeListener = object : ReminderAdapter.TimeListener {

        override fun onSelected(timeConfig: ReminderConfig.ReminderTimeConfig) {
            val hour = timeConfig.hour
            val minute = timeConfig.minute

            // The last argument true selects a 24-hour picker, so the stored hour stays in the
            // range 0 to 23 with no AM/PM step.
            val timePicker = TimePickerDialog(
                requireContext(),
                DialogThemeConfigs.pickerDialogTheme,
                { _, selectedHour, selectedMinute ->
                    logger.log(Log.DEBUG, "时间选择Result : $selectedHour-${selectedMinute}")
                    timeConfig.hour = selectedHour
                    timeConfig.minute = selectedMinute
                    configAdapter.notifyDataSetChanged()
                },
                hour, minute, true
            )
            timePicker.show()
        }
    }

    private val repeatListener = object : ReminderAdapter.RepeatListener {

        override fun onSelected(repeatConfig: ReminderConfig.RepeatConfig) {
            // The repeat and advance dialogs share modeListener with the type dialog, and the
            // selection value tells the dialog which callback to fire. The result goes to the view
            // model and is not written into repeatConfig here.
            val dialog = ReminderSelectDialog.newInstance(
                repeatConfig.selection,
                repeatConfig.repeatMode.value
            )
            dialog.listener = modeListener
            dialog.show(childFragmentManager, "repeat_mode_selector")
        }
    }

    private val advanceListener = object : ReminderAdapter.AdvanceListener {

        override fun onSelected(advanceConfig: ReminderConfig.AdvanceConfig) {
            val dialog = ReminderSelectDialog.newInstance(
                advanceConfig.selection,
                advanceConfig.advanceMode.value
            )
            dialog.listener = modeListener
            dialog.show(childFragmentManager, "advance_mode_selector")
        }
    }
    //endregion

    //region 重复模式，提醒类型，提前模式的监听器
    private val modeListener = object : ReminderSelectDialog.SelectionListener {

        override fun onRepeatModeSelected(repeatMode: RepeatMode) {
            logger.log(Log.DEBUG, "重复模式变化 : $repeatMode")
            viewModel.setRepeatMode(repeatMode)
        }

        override fun onReminderTypeSelected(reminderType: ReminderType) {
            logger.log(Log.DEBUG, "提醒类型变化 : $reminderType")
            viewModel.setReminderType(reminderType)
        }

        override fun onAdvanceModeSelected(advanceMode: AdvanceMode) {
            logger.log(Log.DEBUG, "提前模式变化 : $advanceMode")
            viewModel.setAdvanceMode(advanceMode)
        }
    }
    //endregion

    private fun onBackClick(view: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Despite its name, the parameter carries addModeLiveData. True shows the add title and Save
     * and allows the reminder type to be tapped. False shows the edit title and the update/delete
     * actions and locks the type.
     */
    private fun updateLoadingState(loading: Boolean) {
        if (loading) {
            binding.titleBar.tvTitle.setText(StringResourceIds.addReminder)
            binding.layoutEditActions.visibility = View.INVISIBLE
            binding.btnSave.visibility = View.VISIBLE
            binding.layoutReminderType.isEnabled = true
        } else {
            binding.titleBar.tvTitle.setText(StringResourceIds.editReminder)
            binding.layoutEditActions.visibility = View.VISIBLE
            binding.btnSave.visibility = View.INVISIBLE
            binding.layoutReminderType.isEnabled = false
        }
    }

    /**
     * Runs on every reminderLiveData emission, including changes made through the view model
     * setters, so it must be safe to repeat.
     */
    private fun onReminderChanged(wearReminder: NewWearReminder) {
        logger.log(Log.DEBUG, "observer reminder = $wearReminder")

        // 更新提醒类型显示
        val reminderType = ReminderFormatter.titleResOf(wearReminder.reminderType())
        binding.tvReminderType.setText(reminderType)

        // 更新副标题显示
        val subTitle = viewModel.subTitle
        // The subtitle comes from viewModel.subTitle, not from the reminder, so typed text
        // survives a re-emission. Calling setText also fires the length watcher, which writes the
        // value back to the view model.
        binding.etSubTitle.setText(subTitle)
        // Puts the cursor at the end of the restored text instead of at position 0.
        binding.etSubTitle.setSelection(subTitle.length)

        // 更新提醒详情
        val reminderList = wearReminder.getConfigList()
        configAdapter.reminders = reminderList
    }

    private fun onDateTypeClick(view: View) {
        // If no reminder has been emitted yet, the tap is ignored, because the dialog needs the
        // current type code to preselect.
        val reminder = viewModel.reminderLiveData.value ?: return
        val dialog = ReminderSelectDialog.newInstance(
            RemindSelect.ReminderType,
            reminder.reminderType().code
        )
        dialog.listener = modeListener
        dialog.show(childFragmentManager, "date_type_selector")
    }

    private fun onSaveClick(view: View) {
        val subTitle = binding.etSubTitle.text?.toString() ?: ""
        val isSuccess = viewModel.saveReminder(subTitle)
        // On failure the toast text is empty, so prepareToClose skips the toast but still closes
        // the screen.
        val toast = if (isSuccess) "保存成功" else ""
        prepareToClose(toast)
    }

    private fun onDeleteClick(view: View) {
        val reminder: NewWearReminder = viewModel.reminderLiveData.value ?: return
        val title = getString(StringResourceIds.deleteDialogTitle)

        MessageDialog.show(title, "是否确认删除此提醒")
            .setButtonOrientation(LinearLayout.HORIZONTAL)
            .setRadius(DensityUtil.dp(10f))
            .setOkButton(StringResourceIds.confirm) { _, _ ->
                viewModel.deleteReminder(reminder)
                prepareToClose("删除成功")
                false
            }
            .setCancelButton(StringResourceIds.cancel)
    }

    private fun onUpdateClick(view: View) {
        val reminder: NewWearReminder = viewModel.reminderLiveData.value ?: return
        val subTitle = binding.etSubTitle.text?.toString() ?: ""
        // The update is sent with the edited subtitle and the screen closes right away, whatever
        // the update returns.
        viewModel.updateReminder(reminder, subTitle)
        prepareToClose("更新成功")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ReminderDetailBinding.inflate(inflater, container, false)
        binding.titleBar.tvTitle.setText(StringResourceIds.addReminder)
        binding.titleBar.btnBack.setOnClickListener { onBackClick(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val connectedSN = arguments?.getString("key_connected_sn") ?: ""
        val reminderUUID = arguments?.getString("key_reminder_uuid") ?: ""
        val factory = ReminderViewModel2.ReminderViewModelFactory(requireActivity().application, connectedSN, reminderUUID)
        // The view model is scoped to the activity, so the factory's serial number and UUID only
        // take effect when no ReminderViewModel2 exists in that activity yet.
        viewModel = ViewModelProvider(requireActivity(), factory).get(ReminderViewModel2::class.java)

        // 添加操作状态监听
        viewModel.addModeLiveData.observe(viewLifecycleOwner) { loading ->
            updateLoadingState(loading)
        }

        // 提醒配置
        configAdapter = ReminderAdapter(dateListener, timeListener, repeatListener, advanceListener)
        binding.rvConfig.layoutManager = LinearLayoutManager(requireContext())
        binding.rvConfig.adapter = configAdapter

        // 提醒子标题
        binding.etSubTitle.addTextChangedListener(object : TextWatcher {
            // Limits the subtitle to maxLength characters and mirrors every change into
            // viewModel.subTitle.
            private var previousLength = 0
            private var isTrimming = false
            private val maxLength = 20
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousLength = s?.toString()?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString() ?: ""
                // The setText call below re-enters onTextChanged. isTrimming stops that nested
                // call from truncating again. For example, pasting 25 characters leaves the first
                // 20 with the cursor at 20.
                if (text.length > maxLength && !isTrimming) {
                    isTrimming = true
                    binding.etSubTitle.setText(text.subSequence(0, maxLength))
                    binding.etSubTitle.setSelection(maxLength)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Clears the guard once each edit finishes, so the next over-long input is trimmed
                // again.
                isTrimming = false
                viewModel.subTitle = binding.etSubTitle.text?.toString() ?: ""
            }
        })

        // 观察提醒对象
        viewModel.reminderLiveData.observe(viewLifecycleOwner) { newReminder ->
            onReminderChanged(newReminder)
        }

        // 设置提醒类型
        binding.layoutReminderType.setOnClickListener { onDateTypeClick(it) }
        // 保存提醒
        binding.btnSave.setOnClickListener { onSaveClick(it) }
        // 删除提醒
        binding.btnDelete.setOnClickListener { onDeleteClick(it) }
        // 更新提醒
        binding.btnUpdate.setOnClickListener { onUpdateClick(it) }
    }

    /**
     * All three action buttons are disabled first, so a second tap during the delay cannot save,
     * update or delete twice.
     */
    private fun prepareToClose(toast: String) {
        binding.btnSave.isEnabled = false
        binding.btnDelete.isEnabled = false
        binding.btnUpdate.isEnabled = false
        lifecycleScope.launch {
            if (toast.isNotEmpty()) {
                ToastUtil.show(requireContext(), toast)
            }
            // The one-second wait gives the toast time to show before the fragment is popped.
            // Because the coroutine runs in lifecycleScope, it is cancelled if the fragment is
            // destroyed first.
            delay(1000)
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

}
