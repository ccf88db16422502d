/*
 * Runs the screen flow of an over-the-air upgrade for a watch. BaseOtaFragment reads sn, mac and
 * an OTA flag from its arguments, builds an OtaViewModel keyed by sn and mac, and observes its
 * state, init and battery LiveData. Each OtaState goes to onOtaStateChanged, which
 * OtaUpgradeFragment implements by restyling its upgrade button and showing or updating progress,
 * resource and description dialogs. The battery reading decides whether the upgrade may begin. A
 * Stopping state ends in a result dialog whose button finishes the activity, sometimes after
 * resetting the OTA or removing the device record.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.widget.ResultDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpdateResourceDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeDescDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeProgressDialog
import com.jieli.jl_dialog.Jl_Dialog
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Holds the shared OTA logic: argument parsing, view model wiring, the battery gate, and the tips,
 * low-battery, result and description dialogs. Subclasses supply the state rendering and the
 * confirm reaction. Each dialog is cached in a nullable field, so repeated show calls reuse one
 * instance; dismissing sets the field back to null so the next show builds a new one.
 */
abstract class BaseOtaFragment : BaseFragment() {
    companion object {}

    /**
     * Assigned in onViewCreated, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: OtaViewModel

    /**
     * Looked up by sn first, then by mac; stays null when neither matches, and then disconnect and
     * device removal do nothing.
     */
    private var selectedRecord: MiviRaDeviceRecord? = null
    /**
     * Parsed from the "ota_flag" argument and copied into the view model in onViewCreated.
     */
    private var otaFlag: OtaFlag? = null

    private var upgradeDescDialog: UpgradeDescDialog? = null
    private var resultDialog: ResultDialog? = null
    private var tipsDialog: Jl_Dialog? = null
    private var lowBatteryDialog: Jl_Dialog? = null

    /**
     * Taken from the "sn" argument, or from the matched record's device when that argument is
     * empty; only this class can set it.
     */
    var sn: String = ""
        private set
    var mac: String = ""
        private set

    abstract fun onOtaStateChanged(state: OtaState)

    abstract fun onUpgradeConfirmed()

    /**
     * Kept as a field so the same instance passed to observeForever can be removed in
     * onDestroyView.
     */
    private val otaStateObserver = Observer<OtaState> { onOtaStateChanged(it) }

    /**
     * Acts only on a true init signal and a flag other than null or Normal. The flag is set to
     * Normal before startOta, so a later true signal does not start the upgrade again. Example:
     * ota_flag Firmware gives otaFlag Firmware; the first true signal resets the flag and calls
     * startOta once, and later signals return early.
     */
    private val otaInitObserver = Observer<Boolean> {
        if (!it) return@Observer
        val otaInitFlag = viewModel.otaFlag
        Logger.tag("Ota").log(Log.INFO, "mOtaInitMLD ===>  mOtaFlag : $otaInitFlag")
        if (otaInitFlag == null || otaInitFlag == OtaFlag.Normal) return@Observer
        viewModel.otaFlag = OtaFlag.Normal
        Logger.tag("Ota").log(Log.WARN, "otaInitObserver, enter otaPrepare")
        viewModel.startOta()
    }

    /**
     * observeForever is not tied to any lifecycle, so these removals are what stop state and init
     * callbacks once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.otaStateLiveData.removeObserver(otaStateObserver)
        viewModel.otaInitLiveData.removeObserver(otaInitObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, sn and mac stay empty and otaFlag stays null.
        arguments?.apply {
            sn = getString("sn") ?: ""
            mac = getString("mac") ?: ""
            // A missing "ota_flag" falls back to the value of OtaFlag.Normal.
            val flag = getInt("ota_flag", OtaFlag.Normal.value)
            otaFlag = OtaFlag.from(flag)
            selectedRecord = MiviRaDeviceManager.getRecordBySn(sn)
                ?: MiviRaDeviceManager.getDeviceRecord(mac)
            // Fills sn from the record so the view model factory below gets a serial even when
            // only mac was passed.
            if (sn.isEmpty()) {
                sn = selectedRecord?.device?.sn ?: ""
            }
        }
        Logger.tag("Ota").log(
            Log.INFO, "对手表[${sn}][${mac}]=${selectedRecord}" +
                    " 进行升级, otaFlag = $otaFlag"
        )
        // The provider is scoped to this fragment, so a recreated view reuses the existing view
        // model instead of building a new one.
        viewModel = ViewModelProvider(this, OtaViewModel.Factory(sn, mac))[OtaViewModel::class.java]
        viewModel.otaFlag = otaFlag
        viewModel.otaStateLiveData.observeForever(otaStateObserver)
        viewModel.otaInitLiveData.observeForever(otaInitObserver)
        // This is the battery gate. A level of 30 or more, or -1, lets the upgrade proceed: if the
        // state is currently Preparing, the description dialog is shown first; otherwise the OTA
        // starts at once. Any other level, for example 29, shows the low-battery dialog instead. A
        // null level is ignored.
        viewModel.batteryLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (it == -1 || it >= 30) {
                val state = viewModel.otaStateLiveData.value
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

    /**
     * Tells the SDK's lifecycle observer that the device disconnected, then clears the stored
     * connection state of the matched record, if any.
     */
    fun disconnectDevice() {
        SdkManager.getInstance().appLifecycleObserver.onDeviceDisconnected()
        selectedRecord?.apply {
            MiviRaDeviceManager.updateConnectState(this, null)
        }
    }

    /**
     * The content depends on the type: firmware text for Firmware, default text otherwise. Exit
     * resets the OTA and finishes the activity; continue only closes the dialog. Nothing is shown
     * while the fragment is inactive.
     */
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
                // Resets using the view model's current otaType before leaving the screen.
                viewModel.resetOta(viewModel.otaType)
                tipsDialog = null
                requireActivity().finish()
            }
            .right(getString(StringResourceIds.ota_tips_continue))
            .rightColor(resources.getColor(ColorRes.dialog_right_text))
            .rightClickListener { _, dialog ->
                dialog.dismiss()
                tipsDialog = null
            }.build().also {
                tipsDialog = it
            }).run {
            show(this@BaseOtaFragment.childFragmentManager, "tips_dialog")
        }
    }

    /**
     * The message is formatted with 30, the same threshold the battery observer checks. The only
     * button finishes the activity.
     */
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
            // Showing a dialog fragment that is already added would add it twice under the same
            // tag, so show happens only when it is neither added nor showing.
            if (!isAdded && !isShow) {
                show(this@BaseOtaFragment.childFragmentManager, "tips_low_battery")
            }
        }
    }

    /**
     * The dialog's button always closes the dialog and finishes the activity. Before finishing, a
     * result other than Success with a positive error code accepted by shouldShowResult resets the
     * OTA, unless the code is 16386. If the stop asked for a reconnect, the device record is also
     * removed.
     */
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
                        // Normal and Disconnected stops pass errorCode 0, so they skip both the
                        // reset and the removal.
                        if (errorCode > 0 && viewModel.shouldShowResult(errorCode)) {
                            // the OTA state is kept for this error code
                            if (errorCode != 16386) {
                                viewModel.resetOta(viewModel.otaType)
                            }
                            val record = selectedRecord
                            if (record != null && afterNeedReconnect) {
                                Logger.tag("Ota").log(Log.DEBUG, "OTA升级失败时删除这台设备")
                                MiviRaDeviceManager.removeDevice(
                                    record, RemoveCallback("OTA升级失败时删除这台设备")
                                )
                            }
                        }
                    }
                    this@BaseOtaFragment.requireActivity().finish()
                }
            }).run {
            // Guards against a second show while the cached dialog is already visible.
            if (!isShow) {
                show(this@BaseOtaFragment.childFragmentManager, ResultDialog::class.java.simpleName)
            }
        }
    }

    /**
     * Does nothing when the view model has no upgrade config for this step. The title uses the
     * network format for the Network module and the default format otherwise, filled with
     * apkVersion; a null remark becomes empty content.
     */
    fun showUpgradeDesc(prepareStep: OtaState.Preparing) {
        val config = viewModel.getUpgradeConfig(prepareStep) ?: return
        val otaVersion = config.apkVersion
        val title = if (prepareStep.otaModule == OtaModule.Network) {
            getString(StringResourceIds.upgrade_title_network, otaVersion)
        } else {
            getString(StringResourceIds.upgrade_title_default, otaVersion)
        }
        val content = config.remark ?: ""
        showUpgradeDescDialog(title, content)
    }

    /**
     * The dialog is built with listeners only once. After that, updateView pushes the new title
     * and content into the cached dialog, so repeated Preparing states refresh its text. Cancel
     * calls cancelOta. Confirm calls onUpgradeConfirmed before startOta, so the subclass switches
     * the button to busy and opens its progress dialog before the first OTA state arrives.
     */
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
                        dismissUpgradeDescDialog()
                        onUpgradeConfirmed()
                        viewModel.startOta()
                    }
                })
            }).apply {
            // Runs for both a freshly built and a cached dialog, so the passed text always wins.
            updateView(this.builder.setTitle(title).setContent(content))
        }.run {
            if (!isShow) {
                show(this@BaseOtaFragment.childFragmentManager, UpgradeDescDialog::class.java.simpleName)
            }
        }
    }

    /**
     * The header above the version text.
     */
    fun getTitleText(): Int = StringResources.otaVersionHeader

    /**
     * The watch's firmware version, empty while the watch is not connected.
     */
    fun getVersionText(): String = viewModel.getDeviceInfo()?.versionName ?: ""

    /**
     * Turned on when a Starting state arrives and off in onOtaStopped, so the screen stays awake
     * for the length of an upgrade.
     */
    fun setKeepScreenOn(on: Boolean) {
        requireActivity().window?.apply {
            if (on) {
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * When the fragment is inactive this returns before clearing the field, so the cached dialog
     * reference survives.
     */
    fun dismissTipsDialog() {
        if (!isFragmentActive) return
        tipsDialog?.run {
            if (isShow) {
                dismiss()
            }
        }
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

    /**
     * Maps the stop reason to the result image and text. Normal uses the normal text. Disconnected
     * uses the disconnected image and text and also disconnects the device. Failure keeps the
     * default failed text unless its message is non-empty, and passes its error code on. The
     * reconnect flag is read only from firmware extras and is false for any other extras.
     */
    fun onOtaStopped(otaStop: OtaState.Stopping) {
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
                disconnectDevice()
            }

            is StopDesc.Failure -> {
                errorCode = stopDesc.errorCode
                stopDesc.message?.apply {
                    if (isNotEmpty()) {
                        result = this
                    }
                }
            }
        }
        setKeepScreenOn(false)
        val isAfterNeedReconnect = otaStop.run {
            if (extras is OtaExtras.FirmwareExtras) {
                extras.isAfterNeedReconnect
            } else {
                false
            }
        }
        // Setting Normal here keeps a later true init signal from starting a new upgrade after
        // this one stopped.
        viewModel.otaFlag = OtaFlag.Normal
        showResultDialog(
            otaStop.stopDesc, imgId, result, errorCode, isAfterNeedReconnect
        )
    }
}

/**
 * Renders each OTA state on its upgrade button and in two progress dialogs. The progress dialog
 * serves download, upgrade and ordinary work; the resource dialog serves resource transfers, which
 * show an item count and a file name.
 */
class OtaUpgradeFragment : BaseOtaFragment() {

    private lateinit var binding: OtaUpgradeBinding
    private var progressDialog: UpgradeProgressDialog? = null
    private var resourceDialog: UpdateResourceDialog? = null

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun onOtaStateChanged(otaStep: OtaState) {
        // Returns early without a live view or context, since the binding and colour lookups need
        // both.
        if (!isViewAlive()) return
        val context = this.context ?: return
        when (otaStep) {
            is OtaState.Idle -> {
                // A successful return to Idle shows a toast, then re-enables the button.
                if (otaStep.result == OtaResult.Success) {
                    ToastUtil.show(requireContext(), StringResources.successToast)
                }
                binding.upgradeButton.apply {
                    isEnabled = true
                    setText(StringResources.idleButton)
                    setTextColor(ContextCompat.getColorStateList(context, ColorResources.buttonTextColorStateList))
                    setBackgroundResource(ResIds.upgradeButtonBackground)
                }
            }

            is OtaState.Preparing -> {
                binding.upgradeButton.apply {
                    isEnabled = true
                    setText(StringResources.upgradeTitle)
                    setTextColor(ContextCompat.getColorStateList(context, ColorResources.buttonTextColorStateList))
                    setBackgroundResource(ResIds.upgradeButtonBackground)
                }
                showUpgradeDesc(otaStep)
            }

            is OtaState.Downloading -> {
                // Download progress comes from the state, while Upgrading pins the dialog at 100.
                showProgressDialog(getString(StringResources.upgradingText), otaStep.progress)
                binding.upgradeButton.apply {
                    isEnabled = false
                    setText(StringResources.upgradingText)
                    setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                    setBackgroundColor(ContextCompat.getColor(context, ColorResources.busyBackgroundColor))
                }
            }

            is OtaState.Upgrading -> {
                dismissTipsDialog()
                showProgressDialog(getString(StringResources.upgradingText), 100f)
                binding.upgradeButton.apply {
                    isEnabled = false
                    setText(StringResources.upgradingText)
                    setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                    setBackgroundColor(ContextCompat.getColor(context, ColorResources.busyBackgroundColor))
                }
            }

            is OtaState.Starting -> {
                // Starting keeps the screen on. For Resource, the text is filled with the item
                // index and total, for example 2 and 5. Without ResourceExtras, 0 and 0 and an
                // empty file name are used. The progress dialog is closed first so only the
                // resource dialog is visible, starting at 0.
                setKeepScreenOn(true)
                binding.upgradeButton.setText(StringResources.startingText)
                binding.upgradeButton.setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                val text = getString(StringResources.startingText)
                if (otaStep.otaType == OtaType.Resource) {
                    var otaIndex = 0
                    var otaTotal = 0
                    var otaFileInfo = ""
                    otaStep.extras?.let {
                        if (it is OtaExtras.ResourceExtras) {
                            otaIndex = it.otaIndex
                            otaTotal = it.total
                            otaFileInfo = it.otaFileInfo
                        }
                    }
                    val resourceText = getString(StringResources.resourceProgressFormat, otaIndex, otaTotal)
                    dismissProgressDialog()
                    showResourceDialog(resourceText, otaFileInfo, 0f)
                } else {
                    showProgressDialog(text, 0f)
                }
            }

            is OtaState.Working -> {
                binding.upgradeButton.setText(StringResources.workingText)
                binding.upgradeButton.setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                val progress = otaStep.progress
                val extras = otaStep.extras
                // Resource work updates the resource dialog. For other types the progress text
                // depends on the type: Ready shows the starting text, Network the network text,
                // and any other type the working text.
                if (otaStep.otaType == OtaType.Resource) {
                    var otaIndex = 0
                    var otaTotal = 0
                    var otaFileInfo = ""
                    extras?.let {
                        if (it is OtaExtras.ResourceExtras) {
                            otaIndex = it.otaIndex
                            otaTotal = it.total
                            otaFileInfo = it.otaFileInfo
                        }
                    }
                    val resourceText = getString(StringResources.resourceProgressFormat, otaIndex, otaTotal)
                    showResourceDialog(resourceText, otaFileInfo, progress)
                } else {
                    val text = getString(
                        when (otaStep.otaType) {
                            OtaType.Ready -> StringResources.startingText
                            OtaType.Network -> StringResources.networkText

                            else -> StringResources.workingText
                        }
                    )
                    showProgressDialog(text, progress)
                }
            }

            is OtaState.Stopping -> {
                // Both progress dialogs are closed before onOtaStopped opens the result dialog, so
                // it is not left under them.
                binding.upgradeButton.setText(StringResources.stoppingText)
                binding.upgradeButton.setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                dismissResourceDialog()
                dismissProgressDialog()
                onOtaStopped(otaStep)
            }
        }
    }

    private fun dismissResourceDialog() {
        if (!isViewAlive()) return
        resourceDialog?.let {
            if (it.isShow) {
                it.dismiss()
            }
        }
        resourceDialog = null
    }

    private fun dismissProgressDialog() {
        if (!isViewAlive()) return
        progressDialog?.let {
            if (it.isShow) {
                it.dismiss()
            }
        }
        progressDialog = null
    }

    /**
     * Reuses the cached dialog and always pushes the new title, name and progress into it. The
     * description dialog is closed first so it does not stay over the progress.
     */
    private fun showResourceDialog(title: String, name: String, progress: Float) {
        if (!isViewAlive()) return
        val dialog = resourceDialog ?: UpdateResourceDialog.Builder()
            .setTitle(title)
            .setName(name)
            .setProgress(progress)
            .create().also { resourceDialog = it }
        val builder =
            dialog.builder.setTitle(title).setName(name).setProgress(progress)
        dialog.updateView(builder)
        dismissUpgradeDescDialog()
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, UpdateResourceDialog::class.java.simpleName)
        }
    }

    private fun showProgressDialog(text: String, progress: Float) {
        if (!isViewAlive()) return
        // Full width relative to the dialog window; text and progress are refreshed on each call
        // just as in showResourceDialog.
        val progressDialog = this.progressDialog ?: UpgradeProgressDialog.Builder()
            .setWidth(1f)
            .setProgressText(text)
            .setProgress(progress)
            .create().also {
                this.progressDialog = it
            }
        val builder = progressDialog.builder.setProgressText(text).setProgress(progress)
        progressDialog.updateView(builder)
        dismissUpgradeDescDialog()
        if (!progressDialog.isShow) {
            progressDialog.show(childFragmentManager, UpgradeProgressDialog::class.java.simpleName)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = OtaUpgradeBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * Closes any dialog still open and resets the view model when the fragment itself goes away,
     * not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.tag("App").log(Log.ERROR, "MiviRaUpgradeFragment.onDestroy()")
        dismissResultDialog()
        dismissTipsDialog()
        dismissResourceDialog()
        dismissProgressDialog()
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is bound to the view lifecycle. For a mandatory upgrade or expandMode 1,
        // back opens the tips dialog instead of leaving. While upgrading or stopping, back is
        // swallowed. Otherwise the callback disables itself and re-dispatches back, so default
        // handling runs instead of re-entering this callback.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val deviceInfo = viewModel.getDeviceInfo()
                    // For a mandatory upgrade or expandMode 1, back asks through the tips dialog
                    // instead of leaving: Firmware when mandatory, otherwise Resource.
                    if (deviceInfo != null && (deviceInfo.isMandatoryUpgrade || deviceInfo.expandMode == 1)) {
                        val upgradeType = if (deviceInfo.isMandatoryUpgrade)
                            OtaFlag.Firmware
                        else
                            OtaFlag.Resource
                        showOtaTipsDialog(upgradeType)
                        return
                    }
                    if (viewModel.isUpgrading() || viewModel.isStopping()) return
                    this.isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            })
        binding.topBar.titleText.setText(StringResources.upgradeTitle)
        binding.topBar.backButton.setOnClickListener(::onCloseClick)
        binding.upgradeButton.setOnClickListener(::onUpgradeClick)
        binding.headerText.setText(getTitleText())
        binding.versionText.text = getVersionText()
        // Without device info the activity is finished before any observer is registered or load
        // is called; the version text was already set to empty.
        if (viewModel.getDeviceInfo() == null) {
            activity?.finish()
            return
        }
        viewModel.getTitleLiveData().observe(viewLifecycleOwner, ::bindTitle)
        viewModel.getNetworkVersionLiveData().observe(viewLifecycleOwner, ::bindNetworkVersion)
        // Called after both observers are registered, so the first title and version values reach
        // bindTitle and bindNetworkVersion.
        viewModel.load()
    }

    override fun onUpgradeConfirmed() {
        val context = this.context ?: return
        binding.upgradeButton.apply {
            isEnabled = false
            setText(StringResources.upgradingText)
            setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
            setBackgroundColor(ContextCompat.getColor(context, ColorResources.busyBackgroundColor))
        }
        showProgressDialog(getString(StringResources.upgradingText), 0f)
    }

    private fun bindTitle(title: String) {
        binding.titleText.text = title
    }

    private fun bindNetworkVersion(ver: String?) {
        // The layout is hidden for both a null and an empty version.
        binding.networkModuleVersionLayout.isVisible = (ver?.isNotEmpty() == true)
        binding.networkModuleVersionText.text = ver
    }

    private fun onCloseClick(view: View) {
        activity?.finish()
    }

    private fun onUpgradeClick(view: View) {
        Logger.tag("Debug4G").log(Log.DEBUG, "点击升级按钮")
        viewModel.upgrade()
    }

    companion object

}
