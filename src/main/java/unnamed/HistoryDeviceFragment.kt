/*
 * Shows the details of one saved device record passed in the fragment arguments and lets the user
 * reconnect to it or reload the records. A reconnect goes through three checks in order: the
 * PermissionX request, the PermissionUtil check and then Bluetooth being on, which may first go
 * through the system enable screen. The view model does the work and reports back through three
 * LiveData streams. Their handlers show or hide a single shared loading dialog, show toasts and
 * finish the host activity. The record must be stored in the view model before those handlers run,
 * because they read it from there.
 */
package unnamed

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModelProvider
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.permissionx.guolindev.PermissionX
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.jl_rcsp.util.RcspUtil
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class HistoryDeviceFragment : BaseFragment() {

    private lateinit var binding: HistoryDeviceBinding
    private lateinit var viewModel: HistoryRecordViewModel
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so each new loading
     * phase gets a fresh dialog instance.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Registered as a field initializer because AndroidX requires launchers to be registered
     * before the fragment reaches STARTED. The result is used only to trigger
     * onBluetoothEnableResult, which reads the Bluetooth state again itself.
     */
    private val settingsLauncher = registerForActivityResult(PassThroughIntentContract()) {
        onBluetoothEnableResult(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = HistoryDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(HistoryRecordViewModel::class.java)
        // With no parcelable under "history_record", the activity is finished before any view is
        // bound, so viewModel.record stays unset.
        val record = arguments?.let { BundleCompat.getParcelable(it, "history_record", MiviRaDeviceRecord::class.java) }
        if (record == null) {
            requireActivity().finish()
            return
        }

        binding.tvHistoryDeviceMac.text = record.device.mac
        binding.tvHistoryDeviceSn.text = record.device.sn
        binding.titleBar.ivBack.setOnClickListener { onBackClick(it) }
        binding.tvHistoryDeviceReconnect.setOnClickListener { onReconnectClick(it) }
        binding.btnHistoryDeviceConnect.setOnClickListener { onConnectClick(it) }
        binding.titleBar.tvTitle.text = record.device.deviceName
        // Set before the observers are attached, so every handler can fall back to this record.
        viewModel.record = record
        viewModel.connectStateLiveData.observe(viewLifecycleOwner) { onConnectionStateChanged(it) }
        viewModel.deleteStateLiveData.observe(viewLifecycleOwner) { onOperationResult(it) }
        viewModel.reconnectStateLiveData.observe(viewLifecycleOwner) { onUiStateChanged(it) }
        val remoteDevice = RcspUtil.getRemoteDevice(record.device.mac)
        // The reconnect link starts hidden when the device is already connected, and visible
        // otherwise.
        updateReconnectView(viewModel.isDeviceConnected(remoteDevice))
        loadProductImage(binding.ivHistoryDeviceProduct, record.device.imgUrl)
    }

    /**
     * Events for other devices are dropped by comparing the event's connected device with the
     * remote device built from this record's MAC. Any matching event closes the page, whether it
     * reports a connection or not; only a connection also shows a toast.
     */
    private fun onConnectionStateChanged(event: ConnectionStateEvent?) {
        event ?: return
        val device = viewModel.record ?: return

        val remoteDevice = RcspUtil.getRemoteDevice(device.device.mac)
        val jlDeviceBean = event.record.connectedDev
        if (!viewModel.isSameDevice(jlDeviceBean, remoteDevice)) {
            return
        }
        val connected = event.state == ConnectionState.Connected
        updateReconnectView(connected)
        if (connected) {
            ToastUtil.showToast(requireContext(), R.string.connected)
        }
        // 当前设备状态变化后关闭页面
        activity?.finish()
    }

    /**
     * Every result dismisses the loading dialog. Only Success closes the page; Failure leaves the
     * user here to retry, and any other subtype just clears the spinner.
     */
    private fun onOperationResult(result: DeviceRecordResult?) {
        result ?: return
        dismissLoading()
        if (result is DeviceRecordResult.Success) {
            ToastUtil.showToast(requireContext(), R.string.operation_success)
            activity?.finish()
        } else if (result is DeviceRecordResult.Failure) {
            ToastUtil.showToast(requireContext(), R.string.operation_failed)
        }
    }

    private fun onUiStateChanged(state: ReconnectState?) {
        state ?: return
        // Any state other than Start dismisses the dialog first, so a Failure never leaves the
        // spinner up.
        if (state is ReconnectState.Start) {
            showLoading()
        } else {
            dismissLoading()
            if (state is ReconnectState.Success) {
                ToastUtil.showToast(requireContext(), R.string.connected)
                activity?.finish()
            } else if (state is ReconnectState.Failure) {
                // The record carried by the failure takes priority over the page's own record. If
                // both are null, no message is shown.
                val record = state.record ?: viewModel.record ?: return
                val message = DisconnectMessageFormatter.getDisconnectMessage(
                    requireContext(), ConnectionStateEvent.Error(record, state.code))
                ToastUtil.showTextToast(requireContext(), message)
            }
        }
    }

    private fun onBackClick(view: View?) {
        activity?.finish()
    }

    private fun onReconnectClick(view: View?) {
        // The reconnect button never calls reconnectDevice directly. It runs only from
        // onRequestResult, once every requested permission has been granted.
        requestBluetoothPermissions()
    }

    private fun onConnectClick(view: View?) {
        showLoading()
        viewModel.reloadRecords()
    }

    /**
     * If PermissionUtil reports missing permissions, the tip dialog is shown. If Bluetooth is on,
     * the view model reconnects at once. Otherwise the system enable dialog is launched, and the
     * flow continues in onBluetoothEnableResult.
     */
    fun reconnectDevice() {
        val context = context ?: return
        if (!PermissionUtil.hasPermissions(context)) {
            showTipDialog()
            return
        }
        if (BluetoothUtil.isBluetoothEnable()) {
            viewModel.reconnect(viewModel.record)
            return
        }
        settingsLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    private fun showTipDialog() {
        TipDialog.newInstance(TipDialog.DEFAULT_TYPE).apply {
            isTipVisible = true
            isCancelable = true
            show(this@HistoryDeviceFragment.childFragmentManager, TipDialog::class.java.canonicalName)
        }
    }

    fun requestBluetoothPermissions() {
        val title = getString(R.string.permission_title)
        val cancel = getString(R.string.cancel)
        var reasonResId = R.string.permission_reason
        var forwardResId = R.string.permission_forward_msg
        val permissions = ArrayList<String>()
        // On Android 12 (API 31) and above, four permissions are requested and the _s explanation
        // strings are used. Below that, only the two location permissions are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            reasonResId = R.string.permission_reason_s
            forwardResId = R.string.permission_forward_msg_s
        }
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        val reason = getString(reasonResId)
        // The app name is formatted first and then inserted into the forward-to-settings message.
        val forwardMessage = getString(forwardResId, getString(R.string.app_name_format, getString(R.string.app_name)))
        PermissionX.init(this).permissions(permissions)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                onExplainRequestReason(reason, title, cancel, scope, deniedList)
            }
            .onForwardToSettings { scope, deniedList ->
                onForwardToSettings(forwardMessage, title, cancel, scope, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onRequestResult(allGranted, grantedList, deniedList)
            }
    }

    private fun onExplainRequestReason(
        explainMessage: String,
        positiveText: String,
        negativeText: String,
        scope: PermissionScope2,
        deniedList: List<String>
    ) {
        Logger.tag("Permission").log(3, "重连设备 onExplainRequestReason : $deniedList")
        scope.showRequestReasonDialog(
            PermissionDialog(requireContext(), deniedList, explainMessage, positiveText, negativeText, -1, -1)
        )
    }

    private fun onForwardToSettings(
        forwardMessage: String,
        positiveText: String,
        negativeText: String,
        scope: PermissionScope,
        deniedList: List<String>
    ) {
        Logger.tag("Permission").log(3, "重连设备 onForwardToSettings : $deniedList")
        scope.showForwardToSettingsDialog(
            PermissionDialog(requireContext(), deniedList, forwardMessage, positiveText, negativeText, -1, -1)
        )
    }

    /**
     * If any permission is denied, nothing further happens. Even when everything is granted,
     * PermissionUtil is checked again before PermissionTracker is cleared and the reconnect runs.
     */
    private fun onRequestResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        Logger.tag("Permission").log(3, "重连设备 requestCallback : $allGranted : $grantedList : $deniedList")
        if (allGranted) {
            if (!PermissionUtil.hasPermissions(context)) {
                showTipDialog()
                return
            }
            PermissionTracker.clear()
            reconnectDevice()
        }
    }

    /**
     * A null or blank URL sets the placeholder without calling Glide. The suffix test is
     * case-sensitive, so "a.gif" loads as an animation with RESOURCE caching, while "a.GIF" loads
     * as a bitmap with ALL caching. Both paths fall back to the placeholder on error.
     */
    fun loadProductImage(imageView: ImageView, url: String?) {
        val placeholder = R.drawable.product_placeholder
        if (url == null || url.isBlank()) {
            imageView.setImageResource(placeholder)
            return
        }
        // GIF 按动图加载，使用资源缓存
        if (url.endsWith(".gif")) {
            Glide.with(this)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(placeholder)
                .into(imageView)
        } else {
            Glide.with(this)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeholder)
                .into(imageView)
        }
    }

    fun updateReconnectView(connected: Boolean) {
        // INVISIBLE rather than GONE keeps the link's space in the layout when it is hidden.
        binding.tvHistoryDeviceReconnect.visibility = if (connected) View.INVISIBLE else View.VISIBLE
        if (connected) {
            dismissLoading()
        }
    }

    private fun showLoading() {
        // Does nothing when isStateSafe is false. An existing dialog is reused, and the isShow
        // check keeps a second tap from showing it twice.
        if (!isStateSafe()) return
        val dialog = loadingDialog ?: LoadingDialog(false).also { loadingDialog = it }
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, LoadingDialog::class.java.simpleName)
        }
    }

    private fun dismissLoading() {
        if (!isStateSafe()) return
        // dismissAllowingStateLoss avoids the exception raised after onSaveInstanceState. The
        // field is cleared even when the dialog was not showing.
        loadingDialog?.let { if (it.isShow) it.dismissAllowingStateLoss() }
        loadingDialog = null
    }

    /**
     * The ActivityResult is ignored; the real Bluetooth state decides the outcome. If the user
     * declined, only an error toast is shown.
     */
    private fun onBluetoothEnableResult(result: ActivityResult) {
        if (BluetoothUtil.isBluetoothEnable()) {
            viewModel.reconnect(viewModel.record)
        } else {
            ToastUtil.showErrorToast(requireContext(), R.string.bluetooth_disabled)
        }
    }

    companion object
}
