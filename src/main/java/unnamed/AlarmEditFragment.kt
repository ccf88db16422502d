/*
 * Builds the alarm edit page from the "alarm" argument, or from the view model's new alarm when
 * that argument is absent. The repeat check boxes and the bell result write into that alarm at
 * once. Name and time are read from their views only at save. The snooze setting is read from the
 * watch by the alarm's index and kept apart in bellArg. Saving sends the alarm first; only after
 * the watch answers is the snooze setting sent, with the index the watch gave.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd
import com.jieli.jl_rcsp.model.device.AlarmBean

/**
 * Adds an alarm or changes one (arguments "alarm" as JSON and "key_edit_flag"): time, name,
 * repeat days, bell (chosen on the bell tabs) and snooze (BellAlarmDialog). Saving sends it to the
 * watch and closes the page.
 */
class AlarmEditFragment : BaseFragment() {

    private lateinit var viewModel: AlarmViewModel
    private lateinit var alarm: AlarmBean
    private lateinit var root: View

    /** The snooze setting as last read or chosen; sent with the alarm's index once it is saved. */
    private var bellArg: AlarmExpandCmd.BellArg? = null
    /**
     * Set only by the snooze dialog, so a setting that was only read is not sent back on save.
     */
    private var bellArgChanged = false

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created. Only the four bell fields are copied, so repeat days chosen before
     * opening the bell tabs are kept.
     */
    private val bellLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val json = result.data?.getStringExtra("alarm")
        if (result.resultCode == Activity.RESULT_OK && json != null) {
            val chosen = Gson().fromJson(json, AlarmBean::class.java)
            alarm.bellType = chosen.bellType
            alarm.bellCluster = chosen.bellCluster
            alarm.bellName = chosen.bellName
            alarm.devIndex = chosen.devIndex
            showBell()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_alarm_edit, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[AlarmViewModel::class.java]
        // The view model here is scoped to this fragment and has not read the watch's bells, so a
        // new alarm's bellName stays null and showBell shows it as empty.
        alarm = arguments?.getString("alarm")?.let { Gson().fromJson(it, AlarmBean::class.java) } ?: viewModel.createAlarm()
        // A missing flag reads as false, which gives the add title.
        val editing = arguments?.getBoolean("key_edit_flag") == true

        val topBar = TopTitleBinding.bind(view.findViewById(R.id.topBar))
        topBar.titleTv.setText(if (editing) R.string.alarm_edit_title else R.string.alarm_add_title)
        topBar.backBtn.setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.btnSave).setOnClickListener { save() }

        view.findViewById<NumberPicker>(R.id.npHour).apply {
            // The range is set before value, because NumberPicker clamps value to its current
            // range, which is 0..0 by default.
            minValue = 0
            maxValue = 23
            value = alarm.hour
        }
        view.findViewById<NumberPicker>(R.id.npMin).apply {
            minValue = 0
            maxValue = 59
            value = alarm.min
        }
        view.findViewById<EditText>(R.id.etName).setText(alarm.name)

        val days = resources.getStringArray(R.array.alarm_week_days)
        val repeat = view.findViewById<LinearLayout>(R.id.llRepeat)
        days.forEachIndexed { i, day ->
            repeat.addView(CheckBox(requireContext()).apply {
                text = day
                // Bit i of repeatMode belongs to day i of alarm_week_days. For example, mode 5
                // (binary 101) checks days 0 and 2.
                isChecked = alarm.repeatMode.toInt() and (1 shl i) != 0
                setOnCheckedChangeListener { _, checked ->
                    val mode = alarm.repeatMode.toInt()
                    // Unchecking day 2 with mode 5 gives 5 and not 4, which is 1; checking sets
                    // the bit with or.
                    alarm.repeatMode = (if (checked) mode or (1 shl i) else mode and (1 shl i).inv()).toByte()
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }

        showBell()
        view.findViewById<View>(R.id.tvBell).setOnClickListener {
            // The bell pages read the alarm under the key "alarm" and answer under the same key,
            // which bellLauncher reads.
            ContentActivity.startContentActivity(
                this, AlarmTabsFragment::class.java.canonicalName, bundleOf("alarm" to Gson().toJson(alarm)), bellLauncher
            )
        }
        view.findViewById<View>(R.id.tvSnooze).setOnClickListener { showSnoozeDialog() }
        // A new alarm has index -1 here. If the read fails, bellArg stays null, the snooze row
        // keeps its layout text and the dialog does not open.
        viewModel.readBellArg(alarm.index.toInt(), object : OnOperationCallback<AlarmExpandCmd.BellArg> {
            override fun onSuccess(result: AlarmExpandCmd.BellArg) {
                bellArg = result
                showSnooze()
            }

            override fun onFailed(error: BaseError?) {}
        })
    }

    private fun showBell() {
        root.findViewById<TextView>(R.id.tvBell).text = getString(R.string.alarm_bell_row, alarm.bellName ?: "")
    }

    private fun showSnooze() {
        val arg = bellArg ?: return
        root.findViewById<TextView>(R.id.tvSnooze).text = getString(R.string.alarm_snooze_row, arg.interval, arg.count)
    }

    private fun showSnoozeDialog() {
        val arg = bellArg ?: return
        BellAlarmDialog.newInstance(arg) { count, interval ->
            bellArg = AlarmExpandCmd.BellArg(arg.index, interval, count, arg.isCanSetInterval, arg.isCanSetCount)
            bellArgChanged = true
            showSnooze()
        }.show(childFragmentManager, "bell_alarm")
    }

    private fun save() {
        alarm.name = root.findViewById<EditText>(R.id.etName).text.toString()
        alarm.hour = root.findViewById<NumberPicker>(R.id.npHour).value
        alarm.min = root.findViewById<NumberPicker>(R.id.npMin).value
        viewModel.saveAlarm(alarm, object : OnOperationCallback<AlarmBean> {
            override fun onSuccess(result: AlarmBean) {
                val arg = bellArg
                if (bellArgChanged && arg != null) {
                    // The index comes from the watch's answer, since a new alarm only gets one
                    // there. The outcome of setBellArg is ignored and the page closes without
                    // waiting.
                    arg.index = result.index.toInt()
                    viewModel.setBellArg(arg, null)
                }
                activity?.finish()
            }

            override fun onFailed(error: BaseError?) {
                // A null error message is shown as empty text.
                ToastUtil.showToast(context, getString(R.string.alarm_save_failed, error?.message ?: ""))
            }
        })
    }
}
