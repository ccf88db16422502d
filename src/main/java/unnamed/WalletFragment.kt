/*
 * Builds a page that lists payment apps, lets the user photograph or pick a picture of an app's QR
 * code, shows what was read and sends it to the watch. Tapping an app stores it as the view
 * model's selected item and opens the photo dialog. Either launcher passes the picture's uri to
 * the view model, whose parseResult and stepState LiveData drive the result text and the send
 * button. Subclasses override targets and title to reuse the page.
 */
package unnamed

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.widget.ChoosePhotoDialog
import com.permissionx.guolindev.PermissionX

/**
 * 钱包: the user picks a payment app, then a photo (camera or album) of its QR code; the code read
 * from it is checked against the app and, on "send", handed to the watch. The card holder page is
 * the same for contact cards.
 */
open class WalletFragment : BaseFragment() {

    /** The page's apps and title. */
    protected open val targets: List<ShareTarget> get() = MenuItems.items
    protected open val title: Int = R.string.wallet_title

    private lateinit var viewModel: SendThirdAppQrCodeViewModel
    private lateinit var tvResult: TextView
    private lateinit var btnSend: Button
    private var choosePhotoDialog: ChoosePhotoDialog? = null
    /**
     * Kept between launching the camera and getting its result, because TakePicture only reports
     * whether it saved to the uri it was given.
     */
    private var photoUri: Uri? = null

    /**
     * Registered as field initializers because activity result launchers must be registered before
     * the fragment starts. A cancelled pick gives a null uri, which is ignored.
     */
    private val albumLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) viewModel.onParseUrl(uri)
    }

    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) viewModel.onParseUrl(photoUri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.third_app_qr_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[SendThirdAppQrCodeViewModel::class.java]
        val titleBar = TitleBarBinding.bind(view.findViewById(R.id.titleBar))
        titleBar.tvTitle.setText(title)
        titleBar.ivBack.setOnClickListener { activity?.finish() }
        tvResult = view.findViewById(R.id.tvQrResult)
        btnSend = view.findViewById(R.id.btnQrSend)
        btnSend.setOnClickListener { viewModel.sendQrCodeUrl() }

        val list = view.findViewById<LinearLayout>(R.id.llQrTargets)
        val padding = DensityUtil.dp2px(16f)
        for (target in targets) {
            list.addView(TextView(requireContext()).apply {
                setText(target.nameRes)
                setCompoundDrawablesRelativeWithIntrinsicBounds(target.iconRes, 0, 0, 0)
                compoundDrawablePadding = padding
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setOnClickListener {
                    // Another app: the code read for the last one is not this one's.
                    if (viewModel.selectedItem != target) viewModel.parseResult.value = ParseResult(0, "")
                    // Set before the dialog opens, so that the result observer names this app when
                    // a code does not match it.
                    viewModel.selectedItem = target
                    showChoosePhotoDialog()
                }
            })
        }

        viewModel.parseResult.observe(viewLifecycleOwner) { result ->
            val selected = viewModel.selectedItem
            // Code 1 shows the text that was read, and codes 3 and 4 show their messages, with 4
            // naming the selected app. Any other code, including the 0 set when the app changes,
            // shows the choose tip.
            tvResult.text = when (result.code) {
                1 -> result.url
                3 -> getString(R.string.qr_code_none)
                4 -> getString(R.string.qr_code_not_matched, selected?.let { getString(it.nameRes) } ?: "")
                else -> getString(R.string.qr_code_choose_tip)
            }
            // Both observers apply the same rule, so the button is enabled only with a readable
            // code and no send under way, whichever LiveData changes last.
            btnSend.isEnabled = result.code == 1 && viewModel.stepState.value != 1
        }
        viewModel.stepState.observe(viewLifecycleOwner) { step ->
            btnSend.setText(if (step == 1) R.string.qr_code_sending else R.string.qr_code_send)
            btnSend.isEnabled = step != 1 && viewModel.parseResult.value?.code == 1
            // Step 2 toasts each time the observer receives it, including when the view is
            // recreated and LiveData delivers its last value again.
            if (step == 2) ToastUtil.showToast(requireContext(), R.string.qr_code_sent)
        }
    }

    private fun showChoosePhotoDialog() {
        if (!isStateSafe()) return
        // One dialog instance is reused. Its listener is set again at each show, so the listener's
        // dismiss calls act on that same instance.
        val dialog = choosePhotoDialog ?: ChoosePhotoDialog().also { choosePhotoDialog = it }
        dialog.setOnChoosePhotoListener(object : ChoosePhotoDialog.OnChoosePhotoListener {
            override fun onTakePhoto() {
                dialog.dismiss()
                takePhoto()
            }

            override fun onSelectFromAlbum() {
                dialog.dismiss()
                albumLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
        // isShow keeps quick repeated taps from adding the same dialog twice.
        if (!dialog.isShow) dialog.show(childFragmentManager, ChoosePhotoDialog::class.java.simpleName)
    }

    private fun takePhoto() {
        PermissionX.init(this).permissions(Manifest.permission.CAMERA).request { allGranted, _, _ ->
            val file = viewModel.createPhotoFile()
            if (!allGranted || file == null) return@request
            // The camera app writes to a content uri from the app's FileProvider, whose authority
            // is the package name plus .fileprovider.
            val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file)
            photoUri = uri
            cameraLauncher.launch(uri)
        }
    }
}
