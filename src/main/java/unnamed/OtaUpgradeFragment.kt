package unnamed

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.widget.ResultDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeDescDialog
import com.jieli.jl_dialog.Jl_Dialog
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Base for OTA upgrade screens. It parses the device arguments, owns every dialog shown during the
 * upgrade, and leaves rendering each state and reacting to confirmation to subclasses.
 */
abstract class OtaUpgradeFragment : BaseFragment() {
    companion object

    lateinit var viewModel: OtaViewModel

    private var selectedRecord: MiviRaDeviceRecord? = null
    private var otaFlag: OtaFlag? = null

    private var upgradeDescDialog: UpgradeDescDialog? = null
    private var resultDialog: ResultDialog? = null
    private var tipsDialog: Jl_Dialog? = null
    private var lowBatteryDialog: Jl_Dialog? = null

    var sn: String = ""
        private set
    var mac: String = ""
        private set

    abstract fun onOtaStateChanged(state: OtaState)

    abstract fun onUpgradeConfirmed()

    /**
     * Registered with observeForever, so it is not tied to the view lifecycle and must be removed
     * in onDestroyView.
     */
    private val otaStateObserver = Observer<OtaState> { onOtaStateChanged(it) }

    private val otaInitObserver = Observer<Boolean> {
        if (!it) return@Observer
        val otaInitFlag = viewModel.otaFlag
        Logger.tag("Ota").log(Log.INFO, "mOtaInitMLD ===>  mOtaFlag : $otaInitFlag")
        // A missing flag or a Normal flag means no pending upgrade, so the init event does
        // nothing.
        if (otaInitFlag == null || otaInitFlag == OtaFlag.Normal) return@Observer
        // The flag is reset before startOta, so a later true from the init LiveData does not start
        // the upgrade a second time.
        viewModel.otaFlag = OtaFlag.Normal
        Logger.tag("Ota").log(Log.WARN, "otaInitObserver, enter otaPrepare")
        viewModel.startOta()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both observers were added with observeForever. Without removing them here they would
        // keep calling into a fragment whose view is gone.
        viewModel.otaStateLiveData.removeObserver(otaStateObserver)
        viewModel.otaInitLiveData.removeObserver(otaInitObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            sn = getString("sn") ?: ""
            mac = getString("mac") ?: ""
            // If the ota_flag argument is absent, the fragment behaves as OtaFlag.Normal.
            val flag = getInt("ota_flag", OtaFlag.Normal.value)
            otaFlag = OtaFlag.from(flag)
            // Tries the sn first and falls back to the mac when nothing is found.
            selectedRecord = MiviRaDeviceManager.getRecordByMac(sn)
                ?: MiviRaDeviceManager.getDeviceRecord(mac)
            // An empty sn argument is filled from the found record, or stays empty when there is
            // no record.
            if (sn.isEmpty()) {
                sn = selectedRecord?.device?.sn ?: ""
            }
        }
        Logger.tag("Ota").log(
            Log.INFO, "对手表[${sn}][${mac}]=${selectedRecord}" +
                    " 进行升级, otaFlag = $otaFlag"
        )
        // The view model is created from sn and mac, so this must come after the arguments are
        // read.
        viewModel = ViewModelProvider(this, OtaViewModel.Factory(sn, mac))[OtaViewModel::class.java]
        viewModel.otaFlag = otaFlag
        viewModel.otaStateLiveData.observeForever(otaStateObserver)
        viewModel.otaInitLiveData.observeForever(otaInitObserver)
        viewModel.batteryLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // At least 30 is needed to go on, matching the 30 in the low-battery text. For
            // example, 29 opens the low-battery dialog and 30 proceeds. A value of -1 is let
            // through as well.
            if (it == -1 || it >= 30) {
                val state = viewModel.otaStateLiveData.value
                // While preparing, the user is asked to confirm first. In any other state the
                // upgrade starts directly.
                if (state is OtaState.Preparing) {
                    showUpgradeDesc(state)
                } else {
                    viewModel.startOta()
                }
            } else {
                showLowBatteryDialog()
            }
        }
    }

    fun disconnectDevice() {
        SdkManager.getInstance().appLifecycleObserver.onDeviceDisconnected()
        selectedRecord?.apply {
            MiviRaDeviceManager.updateConnectState(this, null)
        }
    }

    fun showOtaTipsDialog(otaType: OtaFlag) {
        if (!isFragmentActive) return
        val content = getString(
            if (otaType == OtaFlag.Firmware) StringResourceIds.ota_tips_firmware else StringResourceIds.ota_tips_default,
        )
        (tipsDialog ?: Jl_Dialog.builder()
            .title(getString(StringResourceIds.dialog_tips_title))
            .content(content)
            .cancel(false)
            .left(getString(StringResourceIds.ota_tips_exit))
            .leftColor(resources.getColor(ColorRes.dialog_left_text))
            .leftClickListener { _, dialog ->
                dialog.dismiss()
                // The upgrade of the current type is reset before the activity closes.
                viewModel.resetOta(viewModel.otaType)
                // Cleared so the next call builds a fresh dialog instead of reusing a dismissed
                // one.
                tipsDialog = null
                requireActivity().finish()
            }
            .right(getString(StringResourceIds.ota_tips_continue))
            .rightColor(resources.getColor(ColorRes.dialog_right_text))
            .rightClickListener { _, dialog ->
                dialog.dismiss()
                tipsDialog = null
            }.build().also {
                // Cached so repeated calls show the same instance rather than stacking new ones.
                tipsDialog = it
            }).run {
            show(childFragmentManager, "tips_dialog")
        }
    }

    fun showLowBatteryDialog() {
        if (!isFragmentActive) return
        (lowBatteryDialog ?: Jl_Dialog.builder()
            .title(getString(StringResourceIds.dialog_tips_title))
            .content(getString(StringResourceIds.low_battery_tips, 30))
            .cancel(false)
            .left(getString(StringResourceIds.low_battery_exit))
            .leftColor(resources.getColor(ColorRes.dialog_left_text))
            .leftClickListener { _, dialog ->
                dialog.dismiss()
                lowBatteryDialog = null
                requireActivity().finish()
            }
            .build().also {
                lowBatteryDialog = it
            }).run {
            // Skipped when the dialog is already added or showing, so repeated low readings do not
            // add it twice.
            if (!isAdded && !isShow) {
                show(childFragmentManager, "tips_low_battery")
            }
        }
    }

    fun showResultDialog(
        stopDesc: StopDesc,
        imgId: Int,
        text: String,
        errorCode: Int,
        afterNeedReconnect: Boolean,
    ) {
        if (!isFragmentActive) return
        (resultDialog ?: ResultDialog.Builder()
            .setCancel(false)
            .setResultCode(stopDesc.resultCode)
            .setImgId(imgId)
            .setResult(text)
            .setBtnText(getString(StringResourceIds.ota_result_button))
            .create().also {
                resultDialog = it
            }.apply {
                setOnResultListener { result ->
                    dismissResultDialog()
                    Logger.tag("Ota").log(
                        Log.DEBUG, "showResultDialog : stopDesc = $stopDesc, errorCode = $errorCode," +
                                " afterNeedReconnect = $afterNeedReconnect, selectedRecord = ${selectedRecord}"
                    )
                    if (result != ResultCode.Success.value) {
                        // An error code of 0, which is what Normal and Disconnected stops pass,
                        // never enters this branch.
                        if (errorCode > 0 && viewModel.shouldShowResult(errorCode)) {
                            // the OTA state is kept for this error code
                            if (errorCode != 16386) {
                                viewModel.resetOta(viewModel.otaType)
                            }
                            val record = selectedRecord
                            // The device is removed only when the firmware extras asked for a
                            // reconnect after the upgrade.
                            if (record != null && afterNeedReconnect) {
                                Logger.tag("Ota").log(Log.DEBUG, "OTA升级失败时删除这台设备")
                                MiviRaDeviceManager.removeDevice(
                                    record, RemoveCallback("OTA升级失败时删除这台设备")
                                )
                            }
                        }
                    }
                    // The activity closes whatever the result, once the button is pressed.
                    this@OtaUpgradeFragment.requireActivity().finish()
                }
            }).run {
            if (!isShow) {
                show(childFragmentManager, ResultDialog::class.java.simpleName)
            }
        }
    }

    fun showUpgradeDesc(prepareStep: OtaState.Preparing) {
        // Without an upgrade config, no description dialog is shown.
        val config = viewModel.getUpgradeConfig(prepareStep) ?: return
        val otaVersion = config.apkVersion
        val title = if (prepareStep.otaModule == OtaModule.Network) {
            getString(StringResourceIds.upgrade_title_network, otaVersion)
        } else {
            getString(StringResourceIds.upgrade_title_default, otaVersion)
        }
        val content = config.remark
        showUpgradeDescDialog(title, content)
    }

    fun showUpgradeDescDialog(title: String, content: String) {
        if (!isFragmentActive) return
        (upgradeDescDialog ?: UpgradeDescDialog.Builder()
            .setTitle(title)
            .setContent(content)
            .setLeftText(getString(StringResourceIds.upgrade_desc_cancel))
            .setRightText(getString(StringResourceIds.upgrade_desc_confirm))
            .create().also {
                upgradeDescDialog = it
            }.apply {
                setOnUpgradeDescListener(object : UpgradeDescDialog.OnUpgradeDescListener {
                    override fun onLeftClick() {
                        dismissUpgradeDescDialog()
                        Logger.tag("Debug4G").log(Log.DEBUG, "取消固件升级")
                        viewModel.cancelOta()
                    }

                    override fun onRightClick() {
                        // The order is dismiss, then notify the subclass, then start, so the
                        // subclass can react before the upgrade begins.
                        dismissUpgradeDescDialog()
                        onUpgradeConfirmed()
                        viewModel.startOta()
                    }
                })
            }).apply {
            // A reused cached dialog still holds the old title and text, so the new values are
            // pushed into it on every call.
            updateView(this.builder.setTitle(title).setContent(content))
        }.run {
            if (!isShow) {
                show(childFragmentManager, UpgradeDescDialog::class.java.simpleName)
            }
        }
    }

    fun setKeepScreenOn(on: Boolean) {
        requireActivity().window?.apply {
            if (on) {
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    fun dismissTipsDialog() {
        if (!isFragmentActive) return
        tipsDialog?.run {
            if (isShow) {
                dismiss()
            }
        }
        // Nothing is cleared when the fragment is inactive, because the guard returns before this
        // line.
        tipsDialog = null
    }

    fun dismissResultDialog() {
        if (!isFragmentActive) return
        resultDialog?.run {
            if (isShow) {
                dismiss()
            }
        }
        resultDialog = null
    }

    fun dismissUpgradeDescDialog() {
        if (!isFragmentActive) return
        upgradeDescDialog?.run {
            if (isShow) {
                dismiss()
            }
        }
        upgradeDescDialog = null
    }

    fun onOtaStopped(otaStop: OtaState.Stopping) {
        // Defaults give the generic failure text and error code 0. Only the Failure branch sets a
        // real code.
        var imgId = DrawableRes.ota_result_default
        var result = getString(StringResourceIds.ota_result_failed)
        var errorCode = 0
        when (val stopDesc = otaStop.stopDesc) {
            StopDesc.Normal -> {
                result = getString(StringResourceIds.ota_result_normal)
            }

            StopDesc.Disconnected -> {
                imgId = DrawableRes.ota_result_disconnected
                result = getString(StringResourceIds.ota_result_disconnected)
                // A disconnected stop also clears the connection state of the selected record.
                disconnectDevice()
            }

            is StopDesc.Failure -> {
                errorCode = stopDesc.errorCode
                // A null or empty failure message keeps the default failure text.
                stopDesc.message?.apply {
                    if (isNotEmpty()) {
                        result = this
                    }
                }
            }
        }
        setKeepScreenOn(false)
        // Only FirmwareExtras carry the reconnect flag. Any other extras count as false.
        val isAfterNeedReconnect = otaStop.run {
            if (extras is OtaExtras.FirmwareExtras) {
                extras.isAfterNeedReconnect
            } else {
                false
            }
        }
        // Reset so a later init event does not restart the upgrade.
        viewModel.otaFlag = OtaFlag.Normal
        showResultDialog(
            otaStop.stopDesc, imgId, result, errorCode, isAfterNeedReconnect
        )
    }
}
