package unnamed

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.face.WatchFace

/**
 * The dialog that installs (or replaces) a watch face: its parts under the install page's names,
 * and its own face view model, set to the dialog's watch.
 */
abstract class BaseInstallFragment : WatchFaceConfirmDialog() {

    abstract val toolbarTitle: String

    override val title: String
        get() = toolbarTitle

    private var tipText = ""

    fun setTipText(text: String) {
        tipText = text
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (tipText.isNotEmpty()) statusText().text = tipText
    }

    fun viewModel(): WatchFaceRepoViewModel {
        val viewModel = ViewModelProvider(this)[WatchFaceRepoViewModel::class.java]
        val record = deviceRecord
        if (viewModel.repository == null && record != null) {
            viewModel.repository = MiviRaFaceManager.getOrCreateRepo(record)
            viewModel.setSelected(record)
        }
        return viewModel
    }

    /** The operation ended: the dialog closes. */
    fun dismissLoading() {
        dismissAllowingStateLoss()
    }

    fun titleView() = getTitleView()

    fun statusText() = getContentView()

    fun progressView() = getLoadingView()

    fun leftImage() = getIconView()

    fun rightImage() = getStateIconView()

    fun previewImage() = getFaceImageView()

    fun installDialog() = InstallTip()

    /** Tells why a face cannot be installed, in a tip of the activity. */
    inner class InstallTip {
        fun show(face: WatchFace, message: String) {
            val activity = activity ?: return
            TipDialog.Builder()
                .setTitle(face.displayName ?: face.name)
                .setMessage(message)
                .setButtonColor(ContextCompat.getColor(activity, ColorRes.dialogButton))
                .setButtonText(activity.getString(Strings.confirm))
                .build()
                .show(activity.supportFragmentManager, "install_watch_face_tip")
        }
    }
}
