/*
 * Base for device pages that guards each watch feature behind checks for connection, Bluetooth,
 * network and runtime permissions before it opens a page, sends a watch command or starts a
 * firmware upgrade. onViewCreated creates the view models, fragmentStarter, the network listener
 * and the notification-settings launcher, so most methods need it to have run first.
 * dispatchFunction is the main router: it checks that a device is selected, lets subclasses
 * intercept, then branches on the ChartStore value. The upgrade path runs upgradeIfConnected, then
 * startOtaUpgrade, then, if needed, the ignore-battery dialog, whose launcher result finishes the
 * upgrade using the stored pendingSn and pendingMac.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.ai.chat.ChatActivity
import com.jieli.jl_dialog.Jl_Dialog
import com.mivira.fit.capture.CameraActivity
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile
import com.permissionx.guolindev.PermissionX

abstract class BaseDeviceFragment : BaseFragment(), NetworkStateMonitor.NetworkStateListener {

    companion object {
        val TAG = Logger.tag("Device")
    }

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity. It is null until onViewCreated, which is why every use is a safe call.
     */
    var deviceViewModel: DeviceViewModel? = null
    /**
     * Scoped to this fragment; refreshed when the network comes back and used by WatchFaceApplier.
     */
    var watchFaceViewModel: DeviceWatchFaceViewModel? = null
    /**
     * Set only in onViewCreated; any method that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragmentStarter: FragmentStarter

    /** 通知消息开关通知权限设置界面 */
    lateinit var notificationSettingLauncher: ActivityResultLauncher<Intent>

    /** 重连设备 */
    val reconnectLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), BluetoothOpenCallback)

    /** OTA前忽略电量 */
    var pendingSn: String = ""
    var pendingMac: String = ""
    /**
     * Registered in a property initializer, that is, while the fragment is being constructed and
     * before it is created, as the Activity Result API requires. Only RESULT_OK continues the
     * upgrade, using the pendingSn and pendingMac stored by showIgnoreBatteryDialog; any other
     * result code drops the upgrade without a message.
     */
    val ignoreBatteryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val resultCode = it.resultCode
            Log.e("Morgan", "忽略电量优化 resultCode = $resultCode")
            if (resultCode == Activity.RESULT_OK) {
                fragmentStarter.startOta(pendingSn, pendingMac)
            }
        }

    /**
     * Subclass hook: returning true stops dispatchFunction after its connection check and before
     * the built-in branch for that type runs.
     */
    open fun interceptFunction(type: ChartStore): Boolean {
        return false
    }

    /**
     * Runs just before the reconnect request, and only when both the network and Bluetooth are on.
     */
    open fun onDeviceSelected(record: MiviRaDeviceRecord) {}

    /**
     * The network is checked first, so with no network the settings dialog shows even if Bluetooth
     * is off. With Bluetooth off, only the system enable request is launched; its result goes to
     * BluetoothOpenCallback, and this call does not reconnect.
     */
    fun reconnectDevice(record: MiviRaDeviceRecord) {
        if(!PermissionUtil.isNetworkAvailable(context)){
            showNetworkUnavailable()
            return
        }
        if (BluetoothUtil.isBluetoothEnable()) {
            onDeviceSelected(record)
            deviceViewModel?.reconnect(record)
        } else {
            // 蓝牙未开启, 请求开启
            reconnectLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
    }

    /**
     * 申请连接设备所需权限
     * Android 12以下: 附近位置
     * Android 12及以上: 附近位置 附近设备
     * */
    fun requestConnectPermissions(historyRecord: MiviRaDeviceRecord) {
        val permissionDenied = getString(R.string.authorization)
        val applied = getString(R.string.cancel2)

        var explain = R.string.device_gps_explain // 申请位置权限说明
        var forward = R.string.device_gps_forward // 申请位置权限引导至设置页文本
        val permissions = ArrayList<String>()
        // From Android 12 (API 31) on, the scan and connect permissions are added and the combined
        // explanation texts replace the location-only ones. Both location permissions are
        // requested on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上的权限
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            explain = R.string.device_ble_gps_explain
            forward = R.string.device_ble_gps_forward
        }
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        val explainMessage = getString(explain)
        // The text for the settings redirect is built from a permission-name string, which itself
        // contains the app name.
        val forwardMessage = getString(
            forward,
            getString(R.string.permission_right_permission, getString(R.string.app_name))
        )

        // The explanation dialog appears before the system prompt, and onForwardToSettings covers
        // permissions the system will no longer ask for. Both dialogs share the same button
        // labels.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { explainScope, deniedList ->
                Logger.tag("Permission").log(Log.DEBUG, "重连设备 onExplainRequestReason : $deniedList")
                explainScope.showRequestReasonDialog(
                    PermissionDialog(
                        requireContext(),
                        deniedList,
                        explainMessage,
                        permissionDenied,
                        applied,
                        -1,
                        -1
                    )
                )
            }
            .onForwardToSettings { forwardScope, deniedList ->
                Logger.tag("Permission").log(Log.DEBUG, "重连设备 onForwardToSettings : $deniedList")
                forwardScope.showForwardToSettingsDialog(
                    PermissionDialog(
                        requireContext(),
                        deniedList,
                        forwardMessage,
                        permissionDenied,
                        applied,
                        -1,
                        -1
                    )
                )
            }
            .request(object : PermissionRequestCallback("重连设备") {
                // Only the all-granted case is handled here. The network is checked again because
                // the user may have gone offline during the permission dialogs, and
                // reconnectDevice then checks it a third time before reconnecting.
                override fun onAllGranted() {
                    if(PermissionUtil.isNetworkAvailable(this@BaseDeviceFragment.context)){
                        // The grant is recorded before reconnecting, so it is logged even if the
                        // reconnect later fails.
                        PermissionTracker.onPermissionGranted()
                        reconnectDevice(historyRecord)
                    }else{
                        showNetworkUnavailable()
                    }

                }
            })
    }

    /** 扫描设备: the scan the add-device pages run, created with the view. */
    var scanViewModel: ScanViewModel? = null

    /** Scan length in milliseconds. */
    fun scanParams(): Long = 10_000L

    /**
     * Starts a scan when Bluetooth is on; otherwise asks the user to turn Bluetooth on.
     */
    fun startScan() {
        if (BluetoothUtil.isBluetoothEnable()) {
            // Does nothing while scanViewModel is null, that is, before onViewCreated.
            scanViewModel?.startScan("NewWear.scanDevice", scanParams())
        } else {
            reconnectLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
    }

    /** Scan pages decide when a finished scan runs again; a forced restart scans at once. */
    open fun restartScan(forceRestart: Boolean) {
        // The base class ignores a false flag; subclasses decide when to scan again in that case.
        if (forceRestart) startScan()
    }

    /** Connects a device found by the scan; with Bluetooth off the user is asked to turn it on. */
    fun connectDevice(scanDevice: ScanDevice) {
        // Bluetooth is checked before each connect because it can be turned off between scanning
        // and tapping a result.
        if (!BluetoothUtil.isBluetoothEnable()) {
            reconnectLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            return
        }
        scanViewModel?.connect(scanDevice.device)
    }

    fun openBluetoothSettings() {
        // Settings screens can be missing on some devices, so a failed launch is only logged and
        // does not crash.
        try {
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } catch (e: Exception) {
            TAG.logThrowable(Log.ERROR, "打开蓝牙设置异常", e)
        }
    }

    fun dispatchFunction(type: ChartStore) {
        val watchDataViewModel = SdkManager.getInstance().watchDataViewModel
        // 校验设备是否连接
        if (type != ChartStore.GeoFence && type != ChartStore.DeleteWatch && !watchDataViewModel.isCurrentDeviceSelected()) {
            // 设备未连接
            ToastUtil.show(requireContext(), R.string.not_is_connect)
            return
        }
        // The intercept runs after the connection check, so a subclass never sees a type that
        // failed that check.
        if(interceptFunction(type)){
            return
        }
        when (type) {
            ChartStore.Health -> fragmentStarter.startHealth()
            // Notifications go through two gates: first the app's notification permission, then
            // notification-listener access.
            ChartStore.NotifyMessage -> ensureNotifyMessagePermission()
            ChartStore.Alarm -> fragmentStarter.startAlarm()
            ChartStore.Contacts -> openContacts()
            // Sent straight away, with no confirmation dialog.
            ChartStore.FindWatch -> findWatch()
            ChartStore.More -> fragmentStarter.startMore()
            // 拍照
            ChartStore.Capture -> {
                startActivity(Intent(requireContext(), CameraActivity::class.java))
            }

            // MapNavigation
            ChartStore.MapNavigation -> {
                // MapNavigation, Wallet and CardHolder open the shared ContentActivity with a page
                // key, using the context of the fragment that fragmentStarter holds.
                ContentActivity.startContentActivity(
                    fragmentStarter.fragment.requireContext(),
                    FragmentStarter.MAP_NAVIGATION_PAGE
                )
            }

            // Wallet
            ChartStore.Wallet -> {
                ContentActivity.startContentActivity(
                    fragmentStarter.fragment.requireContext(),
                    FragmentStarter.WALLET_PAGE
                )
            }

            // Card Holder
            ChartStore.CardHolder -> {
                ContentActivity.startContentActivity(
                    fragmentStarter.fragment.requireContext(),
                    FragmentStarter.CARD_HOLDER_PAGE
                )
            }

            //ChatAI
            ChartStore.ChatAI -> {
                startActivity(Intent(requireContext(), ChatActivity::class.java))
            }

            ChartStore.Stock -> {
                // Here the page is named by the fragment's canonical class name instead of a key
                // constant.
                ContentActivity.startContentActivity(
                    fragmentStarter.fragment.requireContext(),
                    StockFragment::class.java.canonicalName
                )
            }

            // 固件升级
            ChartStore.OTA -> {
                // Does nothing beyond a log line unless the selected device is also the latest
                // record in the cache.
                upgradeIfConnected()
            }

            // FactoryRecovery 恢复出厂设置
            ChartStore.FactoryRecovery -> {
                showFactoryRecoveryDialog()
            }

            // DeleteWatch 删除设备记录
            ChartStore.DeleteWatch -> {
                showDeleteRecordDialog()
            }

            //进入后台保活界面
            ChartStore.BackgroundProtect -> {
                openBackgroundProtect()
            }

            // GeoFence 进入电子围栏设置界面
            ChartStore.GeoFence -> {
                // The selected record may be null, and then a null sn is put into the bundle under
                // "key_geo_fence_sn"; the page opens either way.
                val selectRecord =
                    SdkManager.getInstance().watchDataViewModel.selectedRecord
                val sn = selectRecord?.device?.sn
                val bundle = Bundle().apply {
                    putString("key_geo_fence_sn", sn)
                }
                ContentActivity.startContentActivity(
                    requireContext(),
                    GeofenceSettingFragment::class.java.canonicalName,
                    bundle
                )
            }

            else -> {}
        }
    }

    // 保存记录
    fun saveRecord(record: MiviRaDeviceRecord?) {
        // A null record is passed straight through to selectDevice.
        SdkManager.getInstance().watchDataViewModel.selectDevice(record)
    }

    // 查找手表
    fun findWatch() {
        // actionState is set to 1 before the start command (create(true)) is sent, so observers
        // change state before the watch replies.
        MiviRaWatchManager.actionState.value = 1
        CommandSender.send(
            "查找手表开始",
            FindWatchCommand.create(true),
        )
    }

    // 忽略电量优化弹窗
    fun showIgnoreBatteryDialog(sn: String, mac: String) {
         // The values are stored before the early returns below, so ignoreBatteryLauncher always
         // has the latest sn and mac even when no dialog is shown.
         pendingSn = sn
         pendingMac = mac
        // With no host activity, or one that is destroyed, no dialog is shown and the upgrade does
        // not go ahead from here.
        val activity = activity ?: return
        if (activity.isDestroyed) return
        // An existing fragment with this tag is reused. If it is not a Jl_Dialog, the as? cast
        // gives null and the ?: return below exits without showing anything.
        val fragment =
            activity.supportFragmentManager.findFragmentByTag("IgnoreBatteryOptimizations")
        val dialog = if (fragment == null) {
            // The left button's listener dismisses the dialog and, on API 23 and later, opens the
            // system request to ignore battery optimizations for this package. Its result comes
            // back through ignoreBatteryLauncher.
            Jl_Dialog.Builder().title(activity.getString(R.string.tips_title)).cancel(true)
                .width(0.95F).content(getString(R.string.ota_hint_ignore_power_optimization))
                .left(getString(R.string.cancel))
                .leftClickListener { view, dialog ->
                    dialog.dismiss()
                    val packageName = AppEnvironment.instance.packageName
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            val intent =
                                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                            intent.data = Uri.parse("package:$packageName")
                            ignoreBatteryLauncher.launch(intent)
                        } catch (e: Exception) {
                            TAG.logThrowable(Log.ERROR, "忽略电量优化异常", e)
                            // If the settings request can't be launched, the upgrade goes ahead
                            // anyway with the sn and mac passed to this method.
                            fragmentStarter.startOta(sn, mac)
                        }
                    }
                }.build()
        } else {
            fragment as? Jl_Dialog
        } ?: return
        // Stops a second show when the reused dialog is already visible.
        if (dialog.isShow()) return
        dialog.show(
            activity.supportFragmentManager,
            "IgnoreBatteryOptimizations"
        )
    }

    fun showNetworkUnavailable() {
        DialogHelper.showNetworkSettingDialog(this, true)
    }

    // 恢复出厂设置
    fun showFactoryRecoveryDialog() {
        // Only confirming sends the command, which is labelled factory reset and built by
        // CustomCommands.buildEmptyCommand(). Dismissing the dialog sends nothing.
        DialogHelper.showFactoryResetConfirm(this){ _, dialog ->
            dialog.dismiss()
            CommandSender.send(
                "恢复出厂设置",
                CustomCommands.buildEmptyCommand(),
            )
        }
    }

    fun openBackgroundProtect() {
        ContentActivity.startContentActivity(
            requireContext(),
            BackgroundProtectFragment::class.java.canonicalName
        )
    }

    // 跳转联系人界面
    fun openContacts() {
        // With no selected device, nothing opens.
        val selectedRecord =
            SdkManager.getInstance().watchDataViewModel.selectedRecord ?: return
        val mac = selectedRecord.device.mac
        openDeviceActivity(mac)
    }

    fun openDeviceActivity(mac: String) {
        val bundle = Bundle().apply {
            putString("mac", mac)
        }
        // The contacts page comes from an optional module; if no module or page class is provided,
        // the call does nothing.
        val pageClass = ModuleProvider.contactsModule?.pageClass
        if (pageClass != null) {
            ContentActivity.startContentActivity(
                requireContext(),
                pageClass.canonicalName,
                bundle
            )
        }
    }

    //固件升级
    fun upgradeIfConnected() {
        val selectedRecord =
            SdkManager.getInstance().watchDataViewModel.selectedRecord
        val historyRecord = MiviRaDeviceCache.latestRecord
        // The upgrade runs only when the selected record equals (==) the most recently connected
        // record in the cache; otherwise it is treated as disconnected.
        if (selectedRecord != null && historyRecord == selectedRecord) {
            // 最新连接的设备是当前设备
            val sn: String? = selectedRecord.device.sn
            val mac: String = selectedRecord.device.mac
            // Precondition: the selected device's sn must be non-null, because !! throws
            // otherwise.
            startOtaUpgrade(sn!!, mac)
            return
        }
        // 未连接或连接已断开
        Logger.tag("Ota").log(Log.INFO, "未连接设备, 不执行升级")
    }

    fun startOtaUpgrade(sn: String, mac: String) {
        // The battery check is needed only on API 23 and later. When the app is not exempt, the
        // dialog is shown and the upgrade resumes from ignoreBatteryLauncher; below API 23 the
        // upgrade starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断APP是否被忽略电量优化
            if (!BatteryOptimizationUtil.isIgnoringBatteryOptimizations(requireContext())) {
                // 提示用户设置忽略电量优化
                 showIgnoreBatteryDialog(sn, mac)
                return
            }
        }
        fragmentStarter.startOta(sn, mac)
    }

    // 通知消息功能相关
    // 检查通知消息权限
    fun enableNotifyMessage() {
        // 判断是否开启通知权限
        if (NotificationAccessUtil.isListenerEnabled(requireContext())) {
            // 已开启
            fragmentStarter.startNotifyMessage()
        } else {
            // 未开启
            DialogHelper.showMessageConfirm(
                this,
                R.string.notification_unauthorized_hint,
            ) { _, dialog ->
                dialog.dismiss()
                // The result comes back through notificationSettingLauncher, which checks listener
                // access again before opening the page.
                val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                notificationSettingLauncher.launch(intent)
            }
        }
    }

    /** 打开消息 */
    fun ensureNotifyMessagePermission() {
        // When this permission is missing, enableNotifyMessage runs only if the request grants
        // everything. A denial ends the flow silently.
        val hasNotificationPermission =
            PermissionX.areNotificationsEnabled(
                requireContext()
            )
        Logger.tag("Notification").log(
            Log.DEBUG,
            "toggleNotifyMessagePreCheck -> hasNotificationPermission -> $hasNotificationPermission"
        )
        if (!hasNotificationPermission) {
            val permissionDenied = getString(R.string.authorization)
            val applied = getString(R.string.cancel2)
            PermissionX.init(this)
                .permissions(Manifest.permission.POST_NOTIFICATIONS)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { explainScope, deniedList ->
                    explainScope.showRequestReasonDialog(
                        PermissionDialog(
                            context = requireContext(),
                            permissions = deniedList,
                            message = getString(R.string.see_others_notifications_explain),
                            positiveText = permissionDenied,
                            negativeText = applied,
                            -1,
                            -1,
                        )
                    )
                }.onForwardToSettings { forwardToSettingsScope, deniedList ->
                    forwardToSettingsScope.showForwardToSettingsDialog(
                        PermissionDialog(
                            context = requireContext(),
                            permissions = deniedList,
                            message = getString(
                                R.string.need_any_denied_permission_tips,
                                getString(
                                    R.string.permission_right_permission,
                                    getString(R.string.app_name)
                                ),
                            ),
                            positiveText = permissionDenied,
                            negativeText = applied,
                            -1,
                            -1,
                        )
                    )
                }.request { allGranted, grantedList, deniedList ->
                    Log.d(
                        "Permission",
                        "消息同步 requestCallback : $allGranted : $grantedList : $deniedList"
                    )
                    if (allGranted) {
                        enableNotifyMessage()
                    }
                }
        } else {
            enableNotifyMessage()
        }
    }

    // 网络状态
    override fun onNetworkStateChange(networkState: NetworkStateEvent?) {
        // Only a change to an available network refreshes the watch faces; null events and lost
        // connections are ignored.
        if (networkState != null) {
            if (networkState.isNetworkAvailable) {
                TAG.log(Log.DEBUG, "网络恢复连接, 刷新当前连接设备的表盘")
                // 网络恢复
                watchFaceViewModel?.refreshWatchFaces()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope for device state shared across pages; fragment scope for the watch-face
        // and scan models, which are cleared together with this fragment.
        deviceViewModel =
            ViewModelProvider(requireActivity())[DeviceViewModel::class.java]
        watchFaceViewModel = ViewModelProvider(this)[DeviceWatchFaceViewModel::class.java]

        // Must come before anything that can dispatch or start the upgrade, since those paths read
        // fragmentStarter.
        fragmentStarter = FragmentStarter(this)
        scanViewModel = ViewModelProvider(this)[ScanViewModel::class.java]
        // Paired with unregister in onDestroyView, so the listener lives only as long as the view.
        NetworkStateMonitor.register(requireContext(), this)

        // After returning from the listener settings, access is checked again, and the page opens
        // only when it was granted.
        notificationSettingLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (NotificationAccessUtil.isListenerEnabled(requireContext())) {
                    fragmentStarter.startNotifyMessage()
                }
            }

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed. Null
        // records are skipped and not passed on.
        SdkManager.getInstance().watchDataViewModel.getDeviceRecordLiveData().observe(viewLifecycleOwner) {
            Logger.tag("Debug1031").log(Log.DEBUG, "Device监听到选中设备 : $it")
            it?.apply {
                deviceViewModel?.onSelectedDeviceChanged(this)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NetworkStateMonitor.unregister(this)
    }

    // 删除记录
    fun showDeleteRecordDialog() {
        // The record is read when the user confirms, not when the dialog opens, so the deletion
        // applies to whatever is selected at that moment.
        DialogHelper.showDeleteConfirm(this){ _, dialog ->
            dialog.dismiss()
            val selectedRecord = SdkManager.getInstance().watchDataViewModel.selectedRecord
            TAG.log(
                Log.DEBUG,
                "Device界面用户选择删除记录 : $selectedRecord"
            )
            if (selectedRecord != null) {
                deviceViewModel?.deleteDevice(selectedRecord)
            }
        }
    }

    /**
     * An inner class, so it reads the outer watchFaceViewModel each time apply is called; only the
     * file's path is passed on.
     */
    inner class WatchFaceApplier {

        fun apply(record: MiviRaDeviceRecord, watchFace: WatchFace, watchFile: WatchFaceFile) {
            watchFaceViewModel?.applyWatchFace(record, watchFace, watchFile.path)
        }
    }

    /**
     * Created during construction; apply does nothing until onViewCreated sets watchFaceViewModel.
     */
    val watchFaceApplier: WatchFaceApplier = WatchFaceApplier()
}
