/*
 * Home screen that turns watch events from HomeViewModel into dialogs and pages. Resource,
 * firmware and network upgrade signals share one OTA prompt dialog, whose buttons open an OTA page
 * or ask the view model to start OTA. The watch restore task shows a loading dialog and then a
 * result dialog. Adding a device by QR code first requests camera, Bluetooth and location
 * permissions. Four LiveData observers attached with observeForever in onCreate must be detached
 * in onDestroy. A local reload broadcast sets the shared reload flag and restarts the launcher in
 * a fresh task.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.home.LauncherActivity
import com.jieli.healthaide.ui.widget.AddDevicePopWindow
import com.jieli.healthaide.ui.widget.ResultDialog
import com.jieli.jl_dialog.Jl_Dialog
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo
import com.mivira.sdk.bean.connect.BtConnectionData
import com.permissionx.guolindev.PermissionX

/**
 * Implements NetworkStateListener so that NetworkStateMonitor.register(this, this) in onCreate
 * routes network changes to onNetworkStateChange until onDestroy unregisters it.
 */
open class HomeActivity : DoubleBackExitActivity(), NetworkStateMonitor.NetworkStateListener {

    /**
     * Assigned in onCreate; onDestroy reads it to remove observers, so it relies on onCreate
     * having run first.
     */
    lateinit var mViewModel: HomeViewModel
    /**
     * Built lazily by showRestoreSysDialog and reused for every Start and Progress state;
     * dismissRestoreDialog nulls it so the next restore builds a new one.
     */
    private var restoreSysDialog: LoadingDialog? = null
    /**
     * Icon, message and success code are fixed when this dialog is built, and showResultDialog
     * reuses a non-null instance as it is, so only nulling it in dismissResultDialog lets a later
     * result show new content.
     */
    private var resultDialog: ResultDialog? = null
    /**
     * The one OTA prompt shared by resource, firmware and network signals; its button listeners
     * capture the mac and flag given when it was built.
     */
    private var notifyDialog: Jl_Dialog? = null
    private var addDevicePopWindow: AddDevicePopWindow? = null

    /**
     * Non-null exactly while registered with LocalBroadcastManager, which keeps registration
     * single.
     */
    private var reloadReceiver: ReloadReceiver? = null

    /**
     * Held in fields because observeForever is not tied to the lifecycle, and removeObserver in
     * onDestroy needs these same instances.
     */
    private val mUpdateResourceObserver = Observer { device: BluetoothDevice ->
        onUpdateResource(device)
    }

    private val mMandatoryUpgradeObserver = Observer { device: BluetoothDevice ->
        onMandatoryUpgrade(device)
    }

    private val mNetworkExceptionObserver = Observer { pair: Pair<BluetoothDevice, NetworkInfo> ->
        onNetworkException(pair)
    }

    private val mConnectionDataObserver = Observer { connectionData: BtConnectionData ->
        onConnectionDataChanged(connectionData)
    }

    /**
     * registerForActivityResult has to be called before the activity is started; a property
     * initializer runs during construction, which meets that.
     */
    private val qrScanLauncher =
        registerForActivityResult(PassThroughIntentContract(), BluetoothOpenCallback)

    /**
     * With Bluetooth on, the scanner fragment opens directly; otherwise the launcher is handed to
     * the router under "Home.toQrScan" and nothing opens here.
     */
    private fun openQrScanPage() {
        if (BluetoothUtil.isBluetoothEnable()) {
            ContentActivity.start(this, QrScanFragment::class.java.canonicalName)
        } else {
            CommunicationService.getInstance().router.register("Home.toQrScan", qrScanLauncher)
        }
    }

    private fun handleWatchOpData(data: TaskState) {
        handleWatchOpState(data)
    }

    /**
     * Below Android 13 an existing storage grant short-circuits with storageGranted set to true;
     * on 13 and above the check is skipped and the PermissionX request always runs.
     */
    private fun requestStoragePermission() {
        val storageGranted = CommunicationService.getInstance().storage.storageGranted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val has = PermissionUtil.hasStoragePermission(application)
            Logger.tag("Permission").log(Log.DEBUG, "Home hasStorage ? $has")
            if (has) {
                storageGranted.value = true
                return
            }
        }
        val positiveTx = getString(StringResourceIds.positiveLabel)
        val negativeTx = getString(StringResourceIds.negativeLabel)
        val permissions = listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val explain = getString(StringResourceIds.storageExplain)
        // The settings hint is permissionHintFormat filled with the app name, then inserted into
        // the storageForward text.
        val forward = getString(
            StringResourceIds.storageForward, getString(
                StringResourceIds.permissionHintFormat,
                getString(StringResourceIds.appName)
            )
        )
        // PermissionX shows the explanation dialog before the system request and the settings
        // dialog for permissions that can no longer be requested, then reports the outcome.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope: PermissionScope2, deniedList: List<String> ->
                Logger.tag("Permission").log(Log.DEBUG, "ChatGPT onExplainRequestReason : $deniedList")
                scope.showRequestReasonDialog(
                    PermissionDialog(
                        this, deniedList,
                        explain,
                        positiveTx, negativeTx, -1, -1
                    )
                )
            }
            .onForwardToSettings { scope: PermissionScope, deniedList: List<String> ->
                Logger.tag("Permission").log(Log.DEBUG, "ChatGPT onForwardToSettings : $deniedList")
                scope.showForwardToSettingsDialog(
                    PermissionDialog(
                        this, deniedList,
                        forward,
                        positiveTx, negativeTx, -1, -1
                    )
                )
            }
            .request { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                Logger.tag("Permission").log(
                    Log.DEBUG,
                    "ChatGPT requestCallback : $allGranted : $grantedList : $deniedList"
                )
                // storageGranted is only ever set to true here; a partial or full denial leaves
                // its value unchanged.
                if (allGranted) {
                    storageGranted.value = true
                    PermissionTracker.trackStorageGranted()
                }
            }
    }

    private fun reload() {
        restartLauncher()
    }

    /**
     * Each dismiss helper does nothing once the activity is destroyed or finishing; otherwise it
     * nulls the field even if the dialog was not showing, so the next show builds a fresh dialog.
     */
    private fun dismissResultDialog() {
        if (isDestroyed || isFinishing) return
        if (resultDialog != null && resultDialog!!.isShow) {
            resultDialog!!.dismissAllowingStateLoss()
        }
        resultDialog = null
    }

    private fun dismissNotifyDialog() {
        if (isDestroyed || isFinishing) return
        if (notifyDialog != null) {
            Logger.tag("DebugOTA").log(Log.DEBUG, "notifyDialog.dismiss : $notifyDialog")
            if (notifyDialog!!.isShow) {
                notifyDialog!!.dismissAllowingStateLoss()
            }
        }
        notifyDialog = null
    }

    private fun dismissRestoreDialog() {
        if (isDestroyed || isFinishing) return
        if (restoreSysDialog != null && restoreSysDialog!!.isShow) {
            restoreSysDialog!!.dismissAllowingStateLoss()
        }
        restoreSysDialog = null
    }

    /**
     * Only reacts when the network becomes available: it reads the watch system state, stores it
     * in WatchSync and refreshes the router. Loss of network is ignored.
     */
    override fun onNetworkStateChange(event: NetworkStateEvent?) {
        if (event == null) return
        if (event.isNetworkAvailable) {
            val result = BluetoothManager.getInstance().isWatchSystemOk
            Logger.tag("Home").log(Log.INFO, "HomeActivity.onNetworkStateChange : $result")
            WatchSync.setWatchSystemOk(result)
            CommunicationService.getInstance().router.refresh()
        }
    }

    /**
     * Acts only when the intent has extras and "key_geo_fence_desc" equals "geo_fence_desc"; a
     * missing extra becomes "", which never matches. It is called from onCreate for the launch
     * intent and from onNewIntent for intents delivered later.
     */
    private fun handleGeoFenceIntent(intent: Intent?) {
        if (intent == null) return
        val bundle = intent.extras ?: return
        val desc = intent.getStringExtra("key_geo_fence_desc") ?: ""
        if (desc == "geo_fence_desc") {
            RouteManager
                .geoFenceRouter
                .handler
                .handle(this, bundle)
        }
    }

    /**
     * Start and Progress only make sure the loading dialog is up; a second call finds it showing
     * and returns.
     */
    private fun handleWatchOpState(state: TaskState) {
        when (state) {
            is TaskState.Start -> {
                showRestoreSysDialog(0)
            }

            is TaskState.Progress -> {
                showRestoreSysDialog(Math.round(state.progress))
            }

            is TaskState.End -> {
                // The loading dialog is closed before the result shows. Result 0 counts as
                // success; any other code is passed to FatUtil.getFatFsErrorCodeMsg and formatted
                // into the failure text. For example, a result of 3 shows the fail icon with
                // success=false.
                dismissRestoreDialog()
                val resId: Int
                val msg: String?
                val result = state.result
                if (result == 0) { //成功
                    resId = DrawableIds.successIcon
                    msg = getString(StringResourceIds.restoreSuccessText)
                } else {      //失败
                    resId = DrawableIds.failIcon
                    msg = getString(StringResourceIds.restoreFailedFormat, FatUtil.getFatFsErrorCodeMsg(result))
                }
                showResultDialog(0 == result, resId, msg)
            }
        }
    }

    /**
     * The null check prevents double registration when this is called again; LocalBroadcastManager
     * only delivers broadcasts sent within this app.
     */
    private fun registerReloadReceiver() {
        if (null == reloadReceiver) {
            reloadReceiver = ReloadReceiver()
            val filter = IntentFilter()
            filter.addAction("com.jieli.healthaide.HOME_ACTIVITY_RELOAD")
            LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver!!, filter)
        }
    }

    /**
     * Open hook that subclasses may override; the base version only notifies PermissionTracker.
     */
    open fun onPermissionsGranted() {
        PermissionTracker.onGranted()
    }

    fun requestBluetoothPermissions() {
        requestScanPermissions()
    }

    /**
     * CAMERA and both location permissions are always requested. On Android 12 (S) and above,
     * BLUETOOTH_SCAN and BLUETOOTH_CONNECT are added and the newer explain and forward texts are
     * used, so the list has five entries there and three below it.
     */
    private fun requestScanPermissions() {
        val positiveTx = getString(StringResourceIds.positiveLabel)
        val negativeTx = getString(StringResourceIds.negativeLabel)
        var explainStringId = StringResourceIds.scanExplainLegacy
        var forwardStringId = StringResourceIds.scanForwardLegacy
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            explainStringId = StringResourceIds.scanExplain
            forwardStringId = StringResourceIds.scanForward
        }
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        val explain = getString(explainStringId)
        val forward = getString(
            forwardStringId, getString(
                StringResourceIds.permissionHintFormat,
                getString(StringResourceIds.appName)
            )
        )
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope: PermissionScope2, deniedList: List<String> ->
                Logger.tag("Permission").log(Log.DEBUG, "扫码连接设备 onExplainRequestReason : $deniedList")
                scope.showRequestReasonDialog(
                    PermissionDialog(
                        this, deniedList,
                        explain,
                        positiveTx, negativeTx, -1, -1
                    )
                )
            }
            .onForwardToSettings { scope: PermissionScope, deniedList: List<String> ->
                Logger.tag("Permission").log(Log.DEBUG, "扫码连接设备 onForwardToSettings : $deniedList")
                scope.showForwardToSettingsDialog(
                    PermissionDialog(
                        this, deniedList,
                        forward,
                        positiveTx, negativeTx, -1, -1
                    )
                )
            }
            .request { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                Logger.tag("Permission").log(
                    Log.DEBUG,
                    "扫码连接设备 requestCallback : $allGranted : $grantedList : $deniedList"
                )
                if (allGranted) {
                    // Even when PermissionX reports everything granted, hasScanPermission is
                    // checked again; if it fails, a notice dialog shows instead of the scanner.
                    if (!PermissionUtil.hasScanPermission(this)) {
                        showNoticeDialog()
                    } else {
                        PermissionTracker.trackScanGranted()
                        openQrScanPage()
                    }
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerReloadReceiver()

        //初始化资源
        mViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        // Bound to this activity's lifecycle, so restore states reach the dialogs only while the
        // activity is at least started.
        mViewModel.watchOpLiveData.observe(this, ::handleWatchOpData)

        // These four observers stay active while the activity is stopped, so OTA prompts and
        // dismissals are handled in the background too; onDestroy must remove each one.
        mViewModel.updateResource.observeForever(mUpdateResourceObserver)
        mViewModel.mandatoryUpgrade.observeForever(mMandatoryUpgradeObserver)
        mViewModel.networkException.observeForever(mNetworkExceptionObserver)
        mViewModel.connectionData.observeForever(mConnectionDataObserver)
        // The OTA asked for by a prompt's deny (or a failed restore's result) opens the upgrade
        // page as confirm does (the page updates the resources of a watch in expand mode 1, else
        // its firmware), once: the request is taken, so a new activity (a turn) does not open it again.
        mViewModel.otaRequest.observe(this) { mac ->
            if (mac == null) return@observe
            // Clearing the value notifies this observer again with null, which the check above
            // ignores, so the page opens once for each request.
            mViewModel.otaRequest.value = null
            openFirmwareOta(mac)
        }
        initAppInfo()
        // Registered after the view model exists, because onNetworkStateChange uses shared
        // services but must not run before setup is done.
        NetworkStateMonitor.register(this, this)

        val storageGranted = CommunicationService.getInstance().storage.storageGranted
        storageGranted.observe(this) { granted: Boolean? ->
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@observe
            // Only an explicit false triggers a request; null and true do nothing.
            if (granted != null && !granted) {
                requestStoragePermission()
            }
        }
        handleGeoFenceIntent(intent)
    }

    /**
     * Undoes onCreate: it closes the dialogs and popup, unregisters the receiver and network
     * listener, and detaches the forever observers.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAddDevicePopWindow()
        dismissNotifyDialog()
        dismissResultDialog()
        dismissRestoreDialog()
        unregisterReloadReceiver()
        NetworkStateMonitor.unregister(this)

        mViewModel.updateResource.removeObserver(mUpdateResourceObserver)
        mViewModel.mandatoryUpgrade.removeObserver(mMandatoryUpgradeObserver)
        mViewModel.networkException.removeObserver(mNetworkExceptionObserver)
        mViewModel.connectionData.removeObserver(mConnectionDataObserver)
        // The flag lives in the companion object, so it is shared by every instance; destroying
        // any HomeActivity clears it.
        if (reload) {
            reload = false
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        // The intent is not stored with setIntent, so getIntent still returns the launch intent;
        // only the geo-fence extras of the new one are acted on.
        super.onNewIntent(intent)
        handleGeoFenceIntent(intent)
    }

    /**
     * Opens the current route's home page; public so other code can reach it, and the add-device
     * popup's option 2 leads here.
     */
    fun openLoginPage() {
        openHomePage()
    }

    /**
     * The service context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start from
     * it; together with CLEAR_TASK it removes the current task, this activity included, before
     * LauncherActivity starts.
     */
    private fun restartLauncher() {
        Log.e("Innocent", "reload()")
        val context = CommunicationService.getInstance().context
        val i = Intent(context, LauncherActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(i)
    }

    /**
     * The popup is built lazily with the application context, and a showing popup is not shown
     * again.
     */
    fun showAddDevicePopWindow(view: View) {
        if (isDestroyed || isFinishing) return
        if (addDevicePopWindow == null) {
            addDevicePopWindow = AddDevicePopWindow(application)
            addDevicePopWindow!!.setOnAddDevicePopWindowListener { v -> onAddDevicePopAction(v) }
        }
        if (addDevicePopWindow!!.isShowing) return
        addDevicePopWindow!!.showPopupWindow(view)
    }

    /**
     * Dismissing first also nulls the popup, so the next tap builds it anew. Action 1 starts the
     * permission flow for QR scanning, action 2 opens the home page, and any other value only
     * closes the popup.
     */
    private fun onAddDevicePopAction(v: Int) {
        dismissAddDevicePopWindow()
        when (v) {
            1 -> {
                requestBluetoothPermissions()
            }

            2 -> {
                openLoginPage()
            }
        }
    }

    /**
     * Does nothing when there is no current route or the route has no home class.
     */
    private fun openHomePage() {
        val currentRoute = RouteManager.currentRoute
        if (currentRoute == null) return
        val home = currentRoute.homeClass
        if (home != null) {
            ContentActivity.start(this, home.canonicalName)
        }
    }

    /**
     * The "mac" argument holds the string WatchManager.getDeviceInfo returns for the address, or
     * null when the address is null; "ota_flag" holds the flag's value. Nothing opens without a
     * current route or an OTA class.
     */
    private fun openOtaPage(mac: String?, flag: OtaFlag) {
        val route = RouteManager.currentRoute ?: return
        val otaClass = route.otaClass
        if (otaClass != null) {
            val bundle = Bundle()
            bundle.putString("mac", mac?.let { WatchManager.getDeviceInfo(it) })
            bundle.putInt("ota_flag", flag.value)
            ContentActivity.startWithArgs(this, otaClass.canonicalName, bundle)
        }
    }

    private fun openFirmwareOta(mac: String?) {
        openOtaPage(mac, OtaFlag.Firmware)
    }

    private fun openResourceOta(mac: String?) {
        openOtaPage(mac, OtaFlag.Resource)
    }

    /**
     * Nulls the field even if nothing was registered, so a later registerReloadReceiver registers
     * again.
     */
    private fun unregisterReloadReceiver() {
        if (null != reloadReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver!!)
        }
        reloadReceiver = null
    }

    /**
     * The dialog is built only when notifyDialog is null, so while one exists, a call with another
     * flag, mac or message reuses the existing dialog and its captured flag and mac. Only a
     * dismissal lets new content through.
     */
    private fun showOtaDialog(mac: String?, flag: OtaFlag, msg: String?) {
        if (isDestroyed || isFinishing) return
        Logger.tag("DebugOTA").log(Log.DEBUG, "升级OTA提示框 : $mac : $flag : $msg")
        if (notifyDialog == null) {
            val builder = Jl_Dialog.builder()
                .width(0.9f)
                .cancel(false)
                .title(getString(StringResourceIds.otaTitle))
                .content(msg)
                .left(getString(StringResourceIds.negativeLabel))
                .leftColor(ContextCompat.getColor(this, ColorIds.cancelButton))
                .leftClickListener { _, _ ->
                    dismissNotifyDialog()
                    // For every flag but Network, the negative button starts OTA on the view
                    // model's currentMac, not the mac passed in.
                    if (flag != OtaFlag.Network) {
                        mViewModel.startOta(mViewModel.currentMac)
                    }
                }
                .right(getString(StringResourceIds.confirmLabel))
                .rightColor(ContextCompat.getColor(this, ColorIds.confirmButton))
                .rightClickListener { _, _ ->
                    dismissNotifyDialog()
                    // Firmware and Resource open the OTA page with their own flag, and Normal only
                    // closes the dialog. Network opens the page only when device info has
                    // networkInfo and the OTA is not mandatory or a version is known; for example,
                    // mandatory with an empty version opens nothing.
                    when (flag) {
                        OtaFlag.Firmware -> openFirmwareOta(mac)
                        OtaFlag.Resource -> openResourceOta(mac)
                        OtaFlag.Normal -> {}
                        OtaFlag.Network -> {
                            val info = mViewModel.getDeviceInfo(mViewModel.currentMac)
                            val networkInfo = info?.networkInfo
                            if (networkInfo != null) {
                                if (!networkInfo.isMandatoryOTA || !TextUtils.isEmpty(networkInfo.version)) {
                                    openOtaPage(mac, flag)
                                }
                            }
                        }
                    }
                }
                .build()
            notifyDialog = builder
        }
        if (notifyDialog!!.isShow) return
        Logger.tag("DebugOTA").log(Log.DEBUG, "notifyDialog.show : $notifyDialog")
        notifyDialog!!.show(supportFragmentManager, "notify_update_resource")
    }

    /**
     * Not cancelable, so only dismissRestoreDialog, called on End or in onDestroy, closes it.
     */
    private fun showRestoreSysDialog(progress: Int) {
        if (isDestroyed || isFinishing) return
        var restoreSysFragment = restoreSysDialog
        if (restoreSysFragment == null) {
            restoreSysFragment = LoadingDialog()
            restoreSysDialog = restoreSysFragment
            restoreSysFragment.isCancelable = false
        }
        if (restoreSysFragment.isShow) return
        restoreSysFragment.show(supportFragmentManager, "restore_sys")
    }

    /**
     * A success result is built with code 1 and a failure with code 0. A listener code of 0 starts
     * OTA on currentMac after dismissal; any other code only closes the dialog.
     */
    private fun showResultDialog(success: Boolean, resId: Int, msg: String?) {
        if (isDestroyed || isFinishing) return
        if (resultDialog == null) {
            resultDialog = ResultDialog.Builder()
                .setImgId(resId)
                .setResultCode(if (success) 1 else 0)
                .setResult(msg)
                .setCancel(false)
                .setBtnText(getString(StringResourceIds.confirmLabel))
                .create()
            resultDialog!!.setOnResultListener { code ->
                dismissResultDialog()
                if (code == 0) {
                    mViewModel.startOta(mViewModel.currentMac)
                }
            }
        }
        if (resultDialog!!.isShow) return
        resultDialog!!.show(supportFragmentManager, ResultDialog::class.java.simpleName)
    }

    private fun initAppInfo() {
        ActivityTracker.init("HomeActivity", applicationContext, null)
    }

    /**
     * Unlike the dialog helpers, this has no destroyed or finishing guard, so it always closes and
     * clears the popup.
     */
    private fun dismissAddDevicePopWindow() {
        if (addDevicePopWindow != null && addDevicePopWindow!!.isShowing) {
            addDevicePopWindow!!.dismissPopupWindow()
        }
        addDevicePopWindow = null
    }

    /**
     * Shown when the scan permission check fails after PermissionX reported all granted; it can be
     * closed by a touch outside or by back.
     */
    private fun showNoticeDialog() {
        val dialog = NoticeDialog.create(NoticeDialog.TYPE_NOTICE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show(supportFragmentManager, NoticeDialog::class.java.canonicalName)
    }

    /**
     * Inner class so it can call the activity's reload(); it ignores any other action and sets the
     * shared flag before restarting the launcher.
     */
    private inner class ReloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action ?: ""
            if (action != "com.jieli.healthaide.HOME_ACTIVITY_RELOAD") {
                return
            }
            reload = true
            reload()
        }
    }

    /**
     * Any state other than Connected closes the OTA prompt, so a prompt built for one device does
     * not outlive its connection.
     */
    private fun onConnectionDataChanged(connectionData: BtConnectionData) {
        Logger.tag("DebugOTA").log(Log.DEBUG, "mConnectionDataObserver receive : $connectionData")
        if (connectionData.btConnection == ConnectionState.Connected) return
        dismissNotifyDialog()
    }

    private fun onMandatoryUpgrade(device: BluetoothDevice) {
        Logger.tag("DebugOTA").log(Log.DEBUG, "mMandatoryUpgradeObserver received : $device")
        val mac = device.address
        showOtaDialog(mac, OtaFlag.Firmware, getString(StringResourceIds.firmwareUpdateTip))
    }

    /**
     * Only a mandatory network OTA prompts; other network info is only logged.
     */
    private fun onNetworkException(pair: Pair<BluetoothDevice, NetworkInfo>) {
        Logger.tag("DebugOTA").log(Log.DEBUG, "mNetworkExceptionObserver received : $pair")
        val device = pair.first
        val networkInfo = pair.second
        if (networkInfo.isMandatoryOTA) {
            val mac = device.address
            showOtaDialog(mac, OtaFlag.Network, getString(StringResourceIds.networkUpdateTip))
        }
    }

    private fun onUpdateResource(device: BluetoothDevice) {
        Logger.tag("DebugOTA").log(Log.DEBUG, "mUpdateResourceObserver received : $device")
        val mac = device.address
        showOtaDialog(mac, OtaFlag.Resource, getString(StringResourceIds.resourceUpdateTip))
    }

    /**
     * The reload flag is shared across instances for the life of the process: enableReload and
     * ReloadReceiver set it, and onDestroy clears it.
     */
    companion object {

        //是否需要reload
        var reload = false

        fun enableReload() {
            reload = true
        }
    }
}
