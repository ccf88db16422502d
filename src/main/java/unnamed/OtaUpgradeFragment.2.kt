package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpdateResourceDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeProgressDialog

class OtaUpgradeFragment : BaseOtaFragment() {

    private lateinit var binding: OtaUpgradeBinding
    private var progressDialog: UpgradeProgressDialog? = null
    private var resourceDialog: UpdateResourceDialog? = null

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun onOtaStepChanged(otaStep: OtaState) {
        // OTA state can arrive after the view is torn down, so updates stop here rather than
        // touching a dead binding or a detached context.
        if (!isViewAlive()) return
        val context = this.context ?: return
        when (otaStep) {
            is OtaState.Idle -> {
                // The success toast shows only when Idle carries a successful result. Other
                // results return to Idle silently.
                if (otaStep.result == UpgradeResult.Success) {
                    ToastUtil.show(requireContext(), StringResources.successToast)
                }
                // In Idle the button is enabled and restyled, undoing the disabled busy look from
                // the Downloading or Upgrading branches.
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
                showPreparing(otaStep)
            }

            is OtaState.Downloading -> {
                showProgressDialog(getString(StringResources.upgradingText), otaStep.progress)
                binding.upgradeButton.apply {
                    isEnabled = false
                    setText(StringResources.upgradingText)
                    setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                    setBackgroundColor(ContextCompat.getColor(context, ColorResources.busyBackgroundColor))
                }
            }

            is OtaState.Upgrading -> {
                // Entering Upgrading fixes the dialog at full progress instead of reading a value
                // from the state.
                clearPending()
                showProgressDialog(getString(StringResources.upgradingText), 100f)
                binding.upgradeButton.apply {
                    isEnabled = false
                    setText(StringResources.upgradingText)
                    setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                    setBackgroundColor(ContextCompat.getColor(context, ColorResources.busyBackgroundColor))
                }
            }

            is OtaState.Starting -> {
                setLoading(true)
                binding.upgradeButton.setText(StringResources.startingText)
                binding.upgradeButton.setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                val text = getString(StringResources.startingText)
                if (otaStep.otaType == OtaType.Resource) {
                    // These defaults stay when extras are absent or of another type, so the title
                    // reads index 0 of total 0 and the name is empty.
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
                    // Resource transfers use their own dialog, so the generic progress dialog is
                    // closed first to keep only one visible.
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
                    // Ready reuses the starting text, Network has its own, and any other
                    // non-resource type shows the working text.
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
                binding.upgradeButton.setText(StringResources.stoppingText)
                binding.upgradeButton.setTextColor(ContextCompat.getColor(context, ColorResources.busyTextColor))
                // Both dialogs are closed before the stopping view appears, whichever one was
                // showing.
                dismissResourceDialog()
                dismissProgressDialog()
                showStopping(otaStep)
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
        // The reference is dropped even if the dialog was not showing, so the next show builds a
        // new instance.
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

    private fun showResourceDialog(title: String, name: String, progress: Float) {
        if (!isViewAlive()) return
        // An existing dialog is reused. The builder is then updated and pushed through updateView,
        // so repeated states refresh an open dialog instead of stacking new ones.
        val dialog = resourceDialog ?: UpdateResourceDialog.Builder()
            .setTitle(title)
            .setName(name)
            .setProgress(progress)
            .create().also { resourceDialog = it }
        val builder =
            dialog.builder.setTitle(title).setName(name).setProgress(progress)
        dialog.updateView(builder)
        refreshDialogs()
        // Showing only when not already shown keeps a second copy under the same tag out of the
        // child fragment manager.
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, UpdateResourceDialog::class.java.simpleName)
        }
    }

    private fun showProgressDialog(text: String, progress: Float) {
        if (!isViewAlive()) return
        val progressDialog = this.progressDialog ?: UpgradeProgressDialog.Builder()
            .setWidth(1f)
            .setProgressText(text)
            .setProgress(progress)
            .create().also {
                this.progressDialog = it
            }
        val builder = progressDialog.builder.setProgressText(text).setProgress(progress)
        progressDialog.updateView(builder)
        refreshDialogs()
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

    override fun onDestroy() {
        super.onDestroy()
        Logger.tag("App").log(Log.ERROR, "MiviRaUpgradeFragment.onDestroy()")
        cancelTimers()
        clearPending()
        dismissResourceDialog()
        dismissProgressDialog()
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to the view lifecycle, so it is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val deviceInfo = viewModel.getDeviceInfo()
                    // For a mandatory upgrade or expandMode 1, back starts an upgrade instead of
                    // leaving: Firmware when mandatory, otherwise Resource.
                    if (deviceInfo != null && (deviceInfo.isMandatoryUpgrade || deviceInfo.expandMode == 1)) {
                        val upgradeType = if (deviceInfo.isMandatoryUpgrade)
                            UpgradeType.Firmware
                        else
                            UpgradeType.Resource
                        startUpgrade(upgradeType)
                        return
                    }
                    // While upgrading or stopping, back is consumed and ignored.
                    if (viewModel.isUpgrading() || viewModel.isStopping()) return
                    // This callback is disabled before re-dispatching so the back press reaches
                    // the next handler instead of looping back here.
                    this.isEnabled = false
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            })
        binding.topBar.titleText.setText(StringResources.upgradeTitle)
        binding.topBar.backButton.setOnClickListener(::onCloseClick)
        binding.upgradeButton.setOnClickListener(::onUpgradeClick)
        binding.headerText.setText(getTitleText())
        binding.versionText.text = getVersionText()
        // Listeners and texts are set before this check. Without device info the activity closes
        // before observers are registered or loading starts.
        if (viewModel.getDeviceInfo() == null) {
            activity?.finish()
            return
        }
        viewModel.getTitleLiveData().observe(viewLifecycleOwner, ::bindTitle)
        viewModel.getNetworkVersionLiveData().observe(viewLifecycleOwner, ::bindNetworkVersion)
        viewModel.load()
    }

    /**
     * This puts the button in its disabled busy style and opens the progress dialog at 0.
     */
    override fun showIdleState() {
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
        // The row is hidden for both a null and an empty version string.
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
