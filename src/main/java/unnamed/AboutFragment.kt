/*
 * Builds the About screen: it shows the app version and an update badge, links to the legal pages,
 * and drives the app upgrade flow. A lifecycle-scoped AppUpdateViewModel emits UpgradeState
 * values, and handleUpgradeStatus turns each stage into dialogs or toasts. The upgrade description
 * dialog and the progress dialog are each cached in a field and reused until dismissed. The click
 * handlers for the dialog's buttons pass the next step to the feature object from FeatureFactory,
 * or to the market intent. onCreateView must run before onViewCreated, because onViewCreated uses
 * binding and viewModel.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jieli.component.utils.SystemUtil
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeApkDescDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeDescDialog
import com.jieli.healthaide.ui.widget.upgrade_dialog.UpgradeProgressDialog
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.data.AppType
import java.io.File

abstract class AboutFragment : BaseFragment() {

    lateinit var viewModel: AppUpdateViewModel
    lateinit var binding: AboutBinding
    lateinit var upgradeDiff: AboutPageBase
    private var apkDescDialog: UpgradeApkDescDialog? = null
    private var progressDialog: UpgradeProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AboutBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this)[AppUpdateViewModel::class.java]
        // The feature object is created after viewModel so that it can share the same view model
        // instance.
        upgradeDiff = FeatureFactory.createAbout(viewModel)
        binding.titleBar.titleText.setText(StringResourceIds.aboutTitle)
        binding.tvVersion.text = getString(
            StringResourceIds.versionFormat,
            SystemUtil.getVersioName(requireContext())
        )
        binding.titleBar.backButton.setOnClickListener(this::onCloseClick)
        binding.privacyPolicyButton.setOnClickListener(this::onPrivacyPolicyClick)
        binding.userAgreementButton.setOnClickListener(this::onUserAgreementClick)
        binding.checkUpgradeButton.setOnClickListener(this::onCheckUpgradeClick)
        // Observe backend services
        viewModel.stateLiveData.observe(viewLifecycleOwner, this::onUpgradeStateChanged)
        SdkManager.getInstance().healthHttpViewModel.dayPayloadLiveData.observe(
            viewLifecycleOwner,
            this::showUpdateBadge
        )
        // The dot and badge are visible if either flag is set. The top flag takes priority for the
        // text: top=true, background=true gives topVisibleHint. If both flags are false, both
        // views are INVISIBLE and the badge text is left as inflated.
        val topVisible = ActivityTracker.isTopVisible
        val backgroundVisible = ActivityTracker.isBackgroundVisible
        val colorVisible = if (topVisible || backgroundVisible) View.VISIBLE else View.INVISIBLE
        binding.upgradeDot.visibility = colorVisible
        binding.tvUpgradeBadge.visibility = colorVisible
        val text = if (topVisible) StringResourceIds.topVisibleHint else {
            if (backgroundVisible) StringResourceIds.backgroundVisibleHint else null
        }
        text?.let { binding.tvUpgradeBadge.setText(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment was opened with key_execute_upgrade=true, the click runs checkUpgrade
        // straight away. The state observer is already attached in onCreateView, so the resulting
        // states reach handleUpgradeStatus.
        val isExecute = arguments?.getBoolean("key_execute_upgrade") ?: false
        if (isExecute) binding.checkUpgradeButton.performClick()
        viewModel.apkFileLiveData.observe(viewLifecycleOwner, this::installDownloadedApk)
    }

    private fun onUpgradeStateChanged(state: UpgradeState?) =
        handleUpgradeStatus(state)

    /**
     * Only the first value of the pair is read. The badge is attached when the remote level is
     * above the installed level, for example 5 against 4, and not when they are equal.
     */
    private fun showUpdateBadge(payload: Pair<Int, Boolean>?) {
        val tempPayload = payload ?: return
        if (tempPayload.first > AppVersion.current().level) {
            binding.tvAppUpdate.setText(StringResourceIds.newVersionAvailable)
            BadgeHelper.attachBadgeOnLayout(
                BadgeHelper.createBadgeDrawable(requireContext()),
                binding.tvAppUpdate
            )
        }
    }

    private fun installDownloadedApk(apkFile: File?) {
        apkFile ?: return
        if (apkFile.exists()) {
            upgradeDiff.deleteApk(apkFile)
        }
    }

    /**
     * Every branch first checks isFragmentValid, so states that arrive after the view is gone are
     * ignored. A Stop state with an error whose message is empty or null is only logged. The
     * progress dialog is still dismissed in that case.
     */
    fun handleUpgradeStatus(state: UpgradeState?) {
        if (state == null || !isFragmentValid()) return
        when (state.stage) {
            UpgradeStage.Idle -> {
                if (state.result == UpgradeResult.Success) {
                    ToastUtil.showToast(requireContext(), StringResourceIds.upgradeSuccessTip)
                }
            }
            UpgradeStage.Prepare -> {
                val config = state.config ?: return
                val title = getString(StringResourceIds.upgradeTitleFormat, config.apkVersion)
                showApkDescDialog(title, config.remark ?: "")
            }
            UpgradeStage.Download -> {
                showProgressDialog(getString(StringResourceIds.downloading), state.progress)
            }
            UpgradeStage.Stop -> {
                dismissProgressDialog()
                if (state.result != UpgradeResult.Success) {
                    Logger.tag("AboutFragment").log(3, "error = ${state.error}")
                    val message = state.error?.message?.takeIf { it.isNotEmpty() } ?: return
                    ToastUtil.showToastText(requireContext(), message)
                }
            }
            else -> {}
        }
    }

    /**
     * Non-market builds replace the server remark with a fixed text and a custom install button
     * label. The market route is enabled only when the app type is NewWear, the build is a market
     * version and the channel is a market channel. The dialog is built once and kept in
     * apkDescDialog. Later calls only refresh the title, content and market flag through mBuilder.
     * Because of this, the install button label set at creation is not changed by later calls.
     */
    private fun showApkDescDialog(title: String, content: String) {
        if (!isFragmentValid()) return
        val appInfo = AppVersion.current()
        val isMarketVersion = appInfo.isMarketVersion
        val useDefaultContent = !isMarketVersion
        val isNewWear = appInfo.appType == AppType.NewWear.code
        val dialogContent = if (useDefaultContent) {
            getString(StringResourceIds.nonMarketUpgradeContent)
        } else {
            content
        }
        val publishedToMarket = isNewWear && isMarketVersion && ChannelConfig.isMarketChannel()
        var dialog = apkDescDialog
        if (dialog == null) {
            val builder = UpgradeApkDescDialog.Builder()
            builder.setTitle(title)
            builder.setContent(dialogContent)
            builder.setPublishedToMarket(publishedToMarket)
            if (useDefaultContent) {
                builder.setInstallBtnText(getString(StringResourceIds.nonMarketInstallButton))
            }
            dialog = builder.create()
            apkDescDialog = dialog
            // Each button first dismisses the dialog, which clears apkDescDialog, so the next
            // Prepare state builds a new dialog.
            dialog.onClickListener = object : UpgradeApkDescDialog.OnDialogClickListener {
                override fun onCancelClick() {
                    dismissApkDescDialog()
                }

                override fun onDownloadClick() {
                    dismissApkDescDialog()
                    upgradeDiff.install()
                }

                override fun onMarketClick() {
                    dismissApkDescDialog()
                    openMarket()
                }
            }
        }
        dialog.mBuilder?.let {
            it.setTitle(title)
            it.setContent(dialogContent)
            it.setPublishedToMarket(publishedToMarket)
        }
        if (!dialog.isShow) {
            // The isShow check stops the same dialog from being added twice while repeated states
            // arrive.
            dialog.show(childFragmentManager, UpgradeDescDialog::class.java.simpleName)
        }
    }

    private fun showProgressDialog(text: String, progress: Float) {
        if (!isFragmentValid()) return
        // The dialog is created lazily on the first Download state and cached. Later states reuse
        // the builder to push new text and progress into the view.
        val dialog = progressDialog ?: run {
            UpgradeProgressDialog.Builder()
                .setWidth(1.0f)
                .setProgressText(text)
                .setProgress(progress)
                .setTips(getString(StringResourceIds.upgradeProgressTips))
                .setWarning("")
                .create()
        }.also { progressDialog = it }
        dialog.updateView(dialog.builder.setProgressText(text).setProgress(progress))
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, UpgradeProgressDialog::class.java.simpleName)
        }
    }

    /**
     * If the fragment is no longer valid, the method returns before the field is cleared, so the
     * old reference is kept.
     */
    private fun dismissApkDescDialog() {
        if (!isFragmentValid()) return
        val dialog = apkDescDialog
        if (dialog != null && dialog.isShow) {
            dialog.dismiss()
        }
        apkDescDialog = null
    }

    private fun dismissProgressDialog() {
        if (!isFragmentValid()) return
        val dialog = progressDialog
        if (dialog != null && dialog.isShow) {
            dialog.dismiss()
        }
        progressDialog = null
    }

    fun openMarket() {
        try {
            val uri = Uri.parse("market://details?id=" + AppVersion.current().packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        } catch (e: Exception) {
            Logger.tag("Send").log(3, "没有找到应用市场")
        }
    }

    private fun onCloseClick(v: View) {
        activity?.finish()
    }

    private fun onPrivacyPolicyClick(v: View) {
        val url = ServerConfig.agreementUrls().subtitle
        Logger.tag("Debug0419").log(3, "隐私政策 = $url")
        WebViewFragment.launch(requireContext(), getString(StringResourceIds.privacyPolicy), url)
    }

    private fun onUserAgreementClick(v: View) {
        val url = ServerConfig.agreementUrls().title
        Logger.tag("Debug0419").log(3, "用户协议 = $url")
        WebViewFragment.launch(requireContext(), getString(StringResourceIds.userAgreement), url)
    }

    private fun onCheckUpgradeClick(v: View) {
        checkUpgrade()
    }

    /**
     * Only the view model request is made here. The result comes back asynchronously through
     * stateLiveData.
     */
    fun checkUpgrade() {
        viewModel.requestUpgradeConfig()
    }

    companion object
}
