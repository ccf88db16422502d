/*
 * Base fragment for a device's alarm list. When the view is created it gets a fragment-scoped
 * AlarmViewModel, observes connection state and the alarm list, and requests ring sounds; each
 * resume asks for the alarm list again. Incoming lists have invalid times clamped, are sorted by
 * time of day and replace the shared adapter's data. Each row's switch, delete icon and edit icon
 * call the view model or open the editor, and addAlarm opens the editor for a new alarm unless
 * five are already shown. mViewModel is lateinit, so nothing may use it before onViewCreated
 * assigns it.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.jieli.jl_rcsp.model.device.AlarmListInfo
import com.kyleduo.switchbutton.SwitchButton
import java.util.Collections

/**
 * 闹钟基类
 */
abstract class AlarmBaseFragment : BaseFragment() {
    lateinit var mViewModel: AlarmViewModel
    val adapter = AlarmAdapter()
    inner class AlarmAdapter : BaseQuickAdapter<AlarmBean, BaseViewHolder>(R.layout.item_alarm, null) {
        override fun convert(holder: BaseViewHolder, alarmBean: AlarmBean) {
            holder.setText(
                R.id.tvAlarmTime,
                DateFormatter.formatNumber(alarmBean.hour) + ":" + DateFormatter.formatNumber(
                    alarmBean.min
                )
            )
            holder.setText(R.id.tvAlarm, alarmBean.name)
            holder.setText(R.id.tvWeek, AlarmRepeatFormatter.format(requireContext(), alarmBean))
            val swc: SwitchButton = holder.getView(R.id.swc)
            // Setting the state without an event means binding or rebinding a recycled row does
            // not send the alarm's current switch state back to the device.
            swc.setCheckedImmediatelyNoEvent(alarmBean.isOpen)
            // A user toggle changes the bound bean in place and then sends that same object
            // through the view model.
            swc.setOnCheckedChangeListener { button: CompoundButton?, isChecked: Boolean ->
                alarmBean.isOpen=isChecked
                mViewModel.updateAlarmSwitch(alarmBean) { b ->

                }
            }
            val ivDel: View = holder.getView(R.id.ivDel)
            // Deletes at once through the view model, with no confirmation step.
            ivDel.setOnClickListener { view: View? -> mViewModel.deleteAlarm(alarmBean) }
            val ivEdit: View = holder.getView(R.id.ivEdit)
            ivEdit.setOnClickListener { view: View? ->
                openAlarmEditor(
                    alarmBean,
                    true
                )
            }
        }
    }

    private fun onConnectionStateChanged(dm: ConnectionStateEvent?) {
        if (dm == null) return
        //如果不是连接状态，直接退出
        if (dm.state !== ConnectionState.Connected) {
            // Finishes the host activity, not just this fragment, so the whole screen closes on
            // any state other than Connected.
            requireActivity().finish()
        }
    }

    private fun onAlarmListChanged(info: AlarmListInfo?) {
        if (info == null) return
        // Out-of-range fields are reset in the incoming beans themselves, e.g. hour 24 with minute
        // 30 becomes hour 0 with minute 30.
        for (alarmBean in info.alarmBeans.orEmpty()) {
            if (alarmBean.hour < 0 || alarmBean.hour > 23) alarmBean.hour = 0
            if (alarmBean.min < 0 || alarmBean.min > 59) alarmBean.min = 0
        }
        val alarmBeanList = info.alarmBeans
        if (alarmBeanList != null && !alarmBeanList.isEmpty()) {
            //升序排序
            Collections.sort(alarmBeanList) { a: AlarmBean, b: AlarmBean ->
                val o1 = a.hour * 60 + a.min
                val o2 = b.hour * 60 + b.min
                Integer.compare(o1, o2)
            }
        }
        // Replaces the adapter's whole data with this list, even when it is null or empty.
        adapter.setList(alarmBeanList)
    }

    fun addAlarm() {
        // A size above four means five or more alarms are listed, e.g. with 5 the toast shows and
        // no editor opens.
        if (adapter.data.size > 4) {
            ToastUtil.showToast(requireContext(), R.string.alarm_already_five_tips)
            return
        }
        // The view model supplies the new bean, and false tells the editor this is an addition,
        // not an edit.
        openAlarmEditor(mViewModel.createAlarm(), false)
    }

    /**
     * Passes the alarm as JSON under "alarm" together with the edit flag, then starts
     * ContentActivity hosting AlarmEditFragment by its canonical class name.
     */
    fun openAlarmEditor(alarmBean: AlarmBean, isEdit: Boolean) {
        val bundle = Bundle()
        bundle.putString("alarm", Gson().toJson(alarmBean))
        bundle.putBoolean("key_edit_flag", isEdit)
        ContentActivity.startContentActivity(requireContext(), AlarmEditFragment::class.java.canonicalName, bundle)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the editor reads the list again; the callbacks
        // only log, and the failure toast is skipped when the fragment has no context.
        mViewModel.readAlarmList(object : OnOperationCallback<Boolean> {
            override fun onSuccess(t: Boolean?) {
                Logger.tag("Alarm").log(Log.DEBUG, "读取闹钟.onSuccess : $t")
            }

            override fun onFailed(error: BaseError?) {
                Logger.tag("Alarm").log(Log.ERROR, "读取闹钟.onFailed : $error")
                val ctx = context ?: return
                ToastUtil.showToast(ctx, R.string.read_alarm_failed)
            }
        })
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment; both observers are bound to the view lifecycle, so they stop
        // when the view is destroyed.
        mViewModel = ViewModelProvider(this).get(
            AlarmViewModel::class.java
        )
        mViewModel.connectionStateLiveData.observe(viewLifecycleOwner) { d: ConnectionStateEvent? ->
            onConnectionStateChanged(
                d
            )
        }
        mViewModel.alarmListLiveData.observe(viewLifecycleOwner) { alarmListInfo: AlarmListInfo? ->
            onAlarmListChanged(
                alarmListInfo
            )
        }
        // Ring sounds are read once per view creation, whereas the alarm list is read on every
        // resume.
        mViewModel.readAlarmSound(object : OnOperationCallback<Boolean> {
            override fun onSuccess(t: Boolean?) {
                Logger.tag("Alarm").log(Log.DEBUG, "读取铃声.onSuccess : $t")
            }

            override fun onFailed(error: BaseError?) {
                Logger.tag("Alarm").log(Log.ERROR, "读取铃声.onFailed : $error")
                val ctx = context ?: return
                ToastUtil.showToast(ctx, R.string.read_alarm_sound_failed)
            }
        })
    }


}
