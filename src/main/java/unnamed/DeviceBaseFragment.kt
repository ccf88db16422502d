/*
 * Base fragment for the device screen, keeping a list of device records, a watch-face pager, step
 * figures and a reconnect dialog in step with LiveData from the SDK and the view models.
 * onViewCreated registers every observer on viewLifecycleOwner. Connection, battery and record
 * events go to refreshItem, which redraws one adapter row, while step and unit changes go through
 * showStepData into the onStepDataUpdated hook. Connection events also show or close one cached
 * ReconnectDialog. Subclasses supply adapter, pageAdapter and emptyView and override the open
 * hooks, and the click listeners route taps to saving the selection, reconnecting or opening the
 * device page.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.CallSuper
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.fit.bean.watch.WatchFaceComparator
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.ui.entity.StepEntity
import java.util.Locale

/**
 * 设备页面基类
 */
abstract class DeviceBaseFragment : BaseDeviceFragment() {
    /**
     * Set by subclasses; while it is null, row refreshes and list clicks do nothing.
     */
    protected var adapter: BaseRecordAdapter? = null
    protected var pageAdapter: WatchFaceAdapter2<out WatchFaceViewHolder>? = null
    protected var emptyView: View? = null
    /**
     * Cached between shows and set back to null on dismiss, so the next show builds a new
     * instance.
     */
    private var reconnectDialog: ReconnectDialog? = null
    /**
     * True only when the record belongs to the device in MiviRaDeviceCache (same sn), its local
     * firmware code is non-zero and the server code is higher; for example, local 105 and server
     * 110 give true, and local 0 always gives false.
     */
    protected open fun isFirmwareUpgradable(record: MiviRaDeviceRecord?): Boolean {
        val connectedRecord = MiviRaDeviceCache.latestRecord
        if (connectedRecord == null || record == null || !TextUtils.equals(connectedRecord.device.sn, record.device.sn)
            || record == null) {
            return false
        }
        val serverFirmwareVerCode = record.firmwareVersionCodeServer
        val firmwareVerCode = record.device.firmwareVersionCode
        return firmwareVerCode != 0 && serverFirmwareVerCode > firmwareVerCode
    }

    @CallSuper
    override fun onDeviceSelected(record: MiviRaDeviceRecord) {
        super.onDeviceSelected(record)
        // The status is set before the redraw so the row is drawn as connecting straight away.
        record.status = ConnectionState.Connecting
        refreshItem(record)
    }

    protected open fun onRecordUpdated(record: MiviRaDeviceRecord?) {
    }

    protected open fun onStepDataUpdated(stepEntity: StepEntity, stepStr: String, kcalStr: String, distanceStr: String, distanceUnit: String) {

    }

    /**
     * 刷新 item 项
     */
    private fun refreshItem(record: MiviRaDeviceRecord?) {
        if (record == null) return
        // The lookup and notify run inside a try, so any exception is logged and the list is left
        // as it was.
        try {
            val adapter = this.adapter ?: return
            val position = adapter.getItemPosition(record)
            adapter.notifyItemChanged(position)
        } catch (e: Exception) {
            TAG.log(Log.ERROR, "更新列表失败 : ${e.message} : $record")
        }
    }

    /**
     * Each figure falls back to "--" when its value is zero or less, and the formatted strings go
     * to onStepDataUpdated.
     */
    protected open fun showStepData(stepEntity: StepEntity) {
        //步数
        var stepStr = "--"
        if (stepEntity.steps > 0) {
            stepStr = stepEntity.steps.toString()
        }

        //卡路里
        var kcalStr = "--"
        if (stepEntity.heatQuantity > 0) {
            kcalStr = stepEntity.heatQuantity.toString()
        }

        //距离
        val distance = stepEntity.distance
        var distanceStr = "--"

        // This needs the unit LiveData to already hold a value, because the !! throws on null.
        val type =
            UnitManager.getInstance().getUnitLiveData().value!!

        val distanceUnitRes =
            UnitNameResolver.getResIdForUnitType(NameResType.KM, type)
        if (distance > 0){
            val converter = KmConverter().getConverter(type.value)

            // The distance is divided by 1000 before conversion; with an identity converter, 2500
            // gives 2.5, which is shown as "2.50".
            val converted = converter.toUnit(distance/1000.0)
            // Locale.CHINA fixes the decimal separator as a dot whatever the device locale is.
            distanceStr = String.format(Locale.CHINA, "%.2f", converted)
        }
        // The unit label is resolved even when the distance shows "--", so the hook always gets a
        // unit.
        val distanceUnit = getString(distanceUnitRes)
        Logger.tag("HealthData").log(Log.DEBUG, "收到step数据 步数=${stepEntity.steps}=$stepStr, 能量=${stepEntity.heatQuantity}=$kcalStr, 距离=$distance=$distanceStr $distanceUnit")
        onStepDataUpdated(stepEntity, stepStr, kcalStr, distanceStr, distanceUnit)
    }

    /**
     * This turns off change animations on the RecyclerView inside the ViewPager2, so
     * notifyItemChanged does not make pages flash. If the first child is not a RecyclerView, the
     * safe casts leave it alone.
     */
    protected fun disableItemAnimations(viewPager2: ViewPager2) {
        try {
            val recyclerView =
                viewPager2.getChildAt(0) as? androidx.recyclerview.widget.RecyclerView
            (recyclerView?.itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)
                ?.supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showReconnectDialog() {
        // childFragmentManager can only be used while the fragment is added, so calls made after
        // detach are ignored.
        if (isDetached || !isAdded) return
        var dialog = reconnectDialog
        if (dialog == null) {
            dialog = ReconnectDialog.newInstance(false)
            reconnectDialog = dialog
        }
        // The callback is set again on every show because dismissReconnectDialog clears it.
        dialog.setCallback(reconnectCallback)
        // The isShow check keeps the dialog from being added twice while several Connecting events
        // arrive.
        if (dialog.isShow) return
        dialog.show(childFragmentManager, LoadingDialog::class.java.simpleName)
    }

    private fun dismissReconnectDialog() {
        if (isDetached || !isAdded) return
        reconnectDialog?.apply {
            // The callback is cleared before the dismiss so a late cancel cannot reach the view
            // model.
            setCallback(null)
            if (isShow) dismiss()
        }
        reconnectDialog = null
    }

    private fun observeLiveData() {
        val owner = viewLifecycleOwner
        MiviRaDeviceCache.recordLiveData
            .observe(owner) { connectedRecord ->
                TAG.log(Log.DEBUG, "当前连接的设备发生变化 connectedRecord = $connectedRecord")
                // A change of connected record only redraws that record's row.
                refreshItem(connectedRecord)
            }
        val watchDataViewModel = SdkManager.getInstance().watchDataViewModel
        watchDataViewModel.batteryLiveData
            .observe(owner) { battery ->
                battery ?: return@observe
                TAG.log(Log.DEBUG, "DeviceFragment收到电量更新 : $battery")
                refreshItem(battery.record)
            }

        watchDataViewModel.stepLiveData
            .observe(owner) { stepEntity ->
                stepEntity ?: return@observe
                Logger.tag("HealthData").log(Log.INFO, "stepLiveData.observe : $stepEntity")
                showStepData(stepEntity)
            }

        // When the unit setting changes, the last step entity is formatted again so the distance
        // appears in the new unit; if no steps have arrived yet, nothing is shown.
        UnitManager.getInstance().getUnitLiveData()
            .observe(owner) {
                Logger.tag("HealthData").log(Log.INFO, "进制切换 : $it")
                val stepEntity = watchDataViewModel.stepLiveData.value ?: return@observe
                showStepData(stepEntity)
            }
    }

    @CallSuper
    protected open fun refreshData(): Boolean {
        TAG.log(Log.DEBUG, "Device界面手动刷新数据")

        // 判断设备是否选中
        val watchDataViewModel = SdkManager.getInstance().watchDataViewModel
        val selectedRecord = watchDataViewModel.selectedRecord
        if (selectedRecord == null) {
            TAG.log(Log.DEBUG, "Refresh无选中设备, 结束")
            return false
        }

        val connectedRecord = selectedRecord
        return if (connectedRecord.status == ConnectionState.Connected) {
            TAG.log(Log.DEBUG, "设备页面下拉刷新")

            WatchSync.refresh()
            watchFaceViewModel?.refresh("设备页面下拉刷新")
            val address = connectedRecord.device.mac
            val device = BluetoothUtil.getRemoteDevice(requireContext(), address)
            // The log output is only added when BluetoothUtil resolves a remote device for the
            // record's MAC.
            if (device != null) {
                JL_Log.addLogOutput("设备页面下拉刷新")
            }
            true
        } else if (connectedRecord.status == ConnectionState.Disconnected) {
            deviceViewModel?.onSelectedDeviceChanged(connectedRecord)
            false
        } else {
            false
        }
    }

    protected fun updateWatchFaces(canUsed: Boolean, watchList: List<WatchFace>) {
        if (isDetached || !isAdded) return
        // The empty view is hidden only when faces can be used and the list has entries; otherwise
        // it covers the pager, even over an unchanged list.
        emptyView?.visibility = if (canUsed && watchList.isNotEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        pageAdapter?.submitWatchFaces(watchList)
    }

    protected fun observeViewModel(viewModel: DeviceViewModel) {
        val owner = viewLifecycleOwner
        viewModel.errorStateLiveData
            .observe(owner) {
                if (it == null) return@observe
                val msg =
                    when (it) {
                        ErrorState.Unknown -> {
                            getString(StringResourceIds.unknown_error)
                        }

                        ErrorState.Pending -> {
                            val opName = getString(StringResourceIds.pending_operation)
                            getString(StringResourceIds.operation_pending_format, opName)
                        }

                        is ErrorState.DefaultError -> {
                            val code = it.code
                            val message = it.msg
                            getString(StringResourceIds.error_code_format, message, code.toString())
                        }
                    }
                ToastUtil.showToast(requireContext(), msg)
                // LiveData hands its latest value to new observers, so setting it back to null
                // stops the same toast from showing again after the view is recreated.
                viewModel.errorStateLiveData.value = null
            }
        viewModel.connectStateLiveData
            .observe(owner) {
                if (it == null) return@observe
                val adapter = this.adapter ?: return@observe
                val progress = it.state
                val viewState = it.record
                // Every progress other than Connected and Connecting is treated as Disconnected.
                viewState.status = when (progress) {
                    ConnectionState.Connected -> ConnectionState.Connected
                    ConnectionState.Connecting -> ConnectionState.Connecting
                    else -> ConnectionState.Disconnected
                }
                val index: Int = adapter.getItemPosition(viewState)
                // Only positions inside the list are notified, so a record that is not in the
                // adapter is skipped.
                if (index in 0 until adapter.itemCount) {
                    adapter.notifyItemChanged(index)
                }
                // Only a Connecting event shows the dialog; every other event closes it, and
                // Failed or Error events also show a message.
                if (it is ConnectionStateEvent.Connecting) {
                    showReconnectDialog()
                } else {
                    dismissReconnectDialog()
                    if (it is ConnectionStateEvent.Failed) {
                        ToastUtil.showToast(requireContext(), StringResourceIds.connect_failed)
                    } else if (it is ConnectionStateEvent.Error) {
                        val msg = DisconnectMessageFormatter.getDisconnectMessage(requireContext(), it)
                        ToastUtil.showError(requireContext(), msg)
                    }
                }
            }
        viewModel.propertyStateLiveData
            .observe(owner) {
                TAG.log(Log.DEBUG, "当前状态发生变化的设备 changedRecordLD = $it")
                // Upgrade events count only for the record currently selected in watch data.
                // onRecordUpdated runs for that record even when no upgrade applies, and the
                // confirm dialog appears only when the firmware is upgradable and mustUpgrade is
                // set.
                if (it is RecordEvent.UpgradeAvailable) {
                    val updateRecord = it.record
                    val dialogFlag = it.mustUpgrade
                    val viewRecord =
                        SdkManager.getInstance().watchDataViewModel.selectedRecord
                            ?: return@observe
                    if (!TextUtils.equals(updateRecord.device.sn, viewRecord.device.sn)) return@observe
                    val upgradable = isFirmwareUpgradable(updateRecord)
                    onRecordUpdated(updateRecord)
                    if (upgradable && dialogFlag) {
                        DialogHelper.showMessageConfirm(this, R.string.firmware_upgrade_available) { _, dialog ->
                            dismissReconnectDialog()
                            dialog.dismiss()
                            upgradeIfConnected()
                        }
                    }
                } else if (it is RecordEvent.Battery) {
                    val connectionRecord = it.record
                    refreshItem(connectionRecord)
                }
            }

        // This is a second observer on the same connectStateLiveData, so both run for each event.
        // This one closes the dialog on Connected or Disconnected and reports Connected records to
        // onConnectionResult.
        viewModel.connectStateLiveData.observe(
            owner
        ) {
            if (it == null) return@observe
            val state = it.state
            val current: MiviRaDeviceRecord? = it.record
            TAG.log(Log.INFO, "$state of $current")
            if (state == ConnectionState.Connected || state == ConnectionState.Disconnected) {
                dismissReconnectDialog()
            }
            if (state == ConnectionState.Connected && current != null) {
                onConnectionResult(current)
            }
        }
    }

    /**
     * A face is handled only when it has a watch file and the selected device is also the
     * connected one (same sn). Local status 2 goes to watchFaceApplier, while 3 and every other
     * value are only logged.
     */
    val watchFaceClickListener = ResultCallback<WatchFace> {
        if (it == null) return@ResultCallback
        val faceFile = it.watchFile ?: return@ResultCallback
        val deviceViewModel = SdkManager.getInstance().watchDataViewModel
        val selected = deviceViewModel.selectedRecord
        val connected = MiviRaDeviceCache.latestRecord
        //选择的设备和连接的设备不同
        if (connected == null || selected == null || !TextUtils.equals(
                connected.device.sn,
                selected.device.sn
            )
        ) {
            TAG.log(
                Log.DEBUG,
                "设备未连接, 点击功能不可用 : selected = $selected, connected = $connected"
            )
            return@ResultCallback
        }
        //状态判断
        when (it.localStatus) {
            2 -> {
                //安装新表盘
                watchFaceApplier.apply(selected, it, faceFile)
            }

            3 -> {
                TAG.log(Log.DEBUG, "当前正在使用的就是这个表盘, 不用操作")
            }

            else -> {
                TAG.log(Log.DEBUG, "安装新表盘, 忽略此操作")
            }
        }
    }

    /**
     * A page change saves the new selection only when it differs from the selected record. Null
     * against non-null counts as a change; otherwise the sns are compared, so two nulls or equal
     * sns (for example "A" and "A") skip saveRecord.
     */
    val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val adapter = this@DeviceBaseFragment.adapter ?: return

            val newer = adapter.getItemOrNull(position) as MiviRaDeviceRecord?
            val older = SdkManager.getInstance().watchDataViewModel.selectedRecord
            var changed = ((older == null && newer != null) || (older != null && newer == null))
            if (!changed) {
                changed = !TextUtils.equals(older?.device?.sn, newer?.device?.sn)
            }
            TAG.log(
                Log.DEBUG,
                """连接记录选中 : $position : $newer, changed ? $changed"""
            )
            if (!changed) return
            saveRecord(newer)
        }
    }

    val itemClickListener = OnItemClickListener { adapter, view, position ->
        val record = try {
            this@DeviceBaseFragment.adapter?.getItem(position)
                ?.let { it as MiviRaDeviceRecord? }
        } catch (e: Exception) {
            null
        } ?: return@OnItemClickListener
        TAG.log(
            Log.DEBUG,
            "itemClick : $record"
        )
        recordClickHandler.onRecordClick(record)
    }

    val itemChildClickListener = OnItemChildClickListener { adapter, view, position ->
        val record = try {
            this@DeviceBaseFragment.adapter?.getItem(position)
                ?.let { it as MiviRaDeviceRecord? }
        } catch (e: Exception) {
            null
        } ?: return@OnItemChildClickListener
        TAG.log(
            Log.DEBUG,
            "childClick : $record"
        )
        // A Disconnected record starts the permission request that leads to a connect, a
        // Connecting record shows the dialog again, and any other status opens the device page.
        val state = record.status
        val address = record.device.mac
        when (state) {
            ConnectionState.Disconnected -> {
                TAG.log(Log.DEBUG, "触发重连的设备是 : mac = $address")
                requestConnectPermissions(record)
            }

            ConnectionState.Connecting -> {
                TAG.log(Log.DEBUG, "正在执行连接 : mac = $address")
                showReconnectDialog()
            }

            else -> {
                recordClickHandler.onRecordClick(record)
            }
        }
    }
    /**
     * Cancelling asks the view model to stop the reconnect and then closes and drops the dialog.
     */
    private val reconnectCallback = object : ReconnectDialog.Callback {
        override fun onCancel() {
            Logger.tag("Reconnect").log(Log.DEBUG, "取消重连.clicked")
            val deviceViewModel = deviceViewModel
            deviceViewModel?.cancelReconnect()
            dismissReconnectDialog()
        }
    }

    @CallSuper
    protected open fun onConnectionResult(record: MiviRaDeviceRecord) {
    }

    /**
     * A tap on a bound watch's card opens its page (reconnect or remove it there).
     */
    inner class RecordClickHandler {
        fun onRecordClick(record: MiviRaDeviceRecord) {
            val bundle = Bundle().apply {
                // The record is passed as a Parcelable under the key "history_record", which the
                // opened fragment must read with the same key.
                putParcelable("history_record", record)
            }
            ContentActivity.startContentActivity(
                requireContext(),
                HistoryDeviceFragment::class.java.canonicalName,
                bundle
            )
        }
    }

    val recordClickHandler = RecordClickHandler()

    /**
     * The observers are tied to viewLifecycleOwner, so they are registered here, once the view
     * exists, and are removed when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        deviceViewModel?.let { observeViewModel(it) }
        watchFaceViewModel?.let { observeWatchFaceRepo(it) }
        observeLiveData()
    }

    private fun observeWatchFaceRepo(viewModel: DeviceWatchFaceViewModel) {
        val owner = viewLifecycleOwner
        viewModel.getWatchFaceRepoLiveData().observe(
            owner
        ) { warehouse ->
            warehouse ?: return@observe
            val currentList = warehouse.localList
            // sortWith sorts the repository's local list in place, so the sorted order is also
            // seen by anything else holding that list.
            currentList.sortWith(WatchFaceComparator)
            val current = viewModel.getRecordLiveData().value
            // 设备已连接时表盘才可用
            val canUsed = (current?.status == ConnectionState.Connected)
            updateWatchFaces(canUsed, currentList)
        }
    }
}
