/*
 * Runs the DIY photo watch face page: a three-column grid of DIY faces from the shared repository,
 * a preview of the selected face, and one action button whose role follows the DIY view model's
 * action state. Grid clicks feed `diyViewModel.selectFace`. The view model's selected face,
 * background path, preview triple, action state and clear-button visibility LiveData then redraw
 * the images and buttons. A new background goes from the choose-photo dialog, through a camera
 * permission request or the album picker, to `cropPhoto`, and the crop result ends in
 * `applyBackground`. The three result launchers are registered in `onViewCreated` before any of
 * these paths can launch them.
 */
package unnamed

import com.permissionx.guolindev.PermissionX
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jieli.healthaide.ui.CropPhotoActivity
import com.jieli.healthaide.ui.widget.ChoosePhotoDialog
import com.jieli.jl_fatfs.utils.FatUtil
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.CustomWatchFace
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceRepoData
import com.mivira.sdk.bean.face.WatchInfo
import com.mivira.sdk.bean.ui.MiviRaTask
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * The DIY view model comes from the activity's `ViewModelProvider`, so its state is shared with
 * anything else scoped to that activity. `sharedViewModel()` supplies the repository, device
 * record, page loader, watch info and task LiveData used here.
 */
class PhotoDiyFragment : BaseFragment3() {

    companion object {
        fun newInstance(): PhotoDiyFragment = PhotoDiyFragment()
    }

    /**
     * These lateinit views and models are set in `onCreateView`/`onViewCreated`; touching them
     * earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var binding: DiyFragmentBinding
    private lateinit var diyAdapter: DiyAdapter
    private lateinit var diyViewModel: DiyViewModel
    private lateinit var titleTv: TextView
    private lateinit var openTv: View

    /**
     * Set by `launchCamera` and read back in the take-picture callback, so it must outlive the
     * trip to the camera app; it is held only in this instance.
     */
    private var cameraUri: Uri? = null
    private var cameraFile: File? = null
    /**
     * Built lazily on first show and reset to null on dismiss, so each showing gets a fresh dialog
     * and listener.
     */
    private var choosePhotoDialog: ChoosePhotoDialog? = null

    /**
     * Assigned in `registerActivityResultLaunchers`; calling `launch` before that throws.
     */
    private lateinit var takePicture: ActivityResultLauncher<Uri>
    private lateinit var pickImgLauncher: ActivityResultLauncher<Intent>
    private lateinit var cropPicture: ActivityResultLauncher<Intent>

    /**
     * Looks the clicked uuid up in the shared repository; if the repository is missing or the uuid
     * is unknown, the face is null and the selection stays as it was. Deselection events are
     * ignored.
     */
    private val faceSelectListener = object : FaceItemListener {
        override fun onFaceClicked(uuid: String) {
            val faceManager = sharedViewModel().repository
            val face: WatchFace? = faceManager?.findByUuid(uuid)
            Logger.tag("App").log(Log.DEBUG, "点击表盘 ${face?.name}")
            diyViewModel.selectFace(face ?: return)
        }
        override fun onFaceDeselected(uuid: String) {}
    }

    override fun getTitleResId(): Int = R.string.watch_face_photo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DiyFragmentBinding.inflate(inflater, container, false)
        diyViewModel = ViewModelProvider(requireActivity()).get(DiyViewModel::class.java)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered first so the launchers exist before any button or dialog can use them.
        registerActivityResultLaunchers()

        titleTv = view.findViewById(R.id.tv_title)
        titleTv.setText(R.string.watch_face_photo_title)
        openTv = view.findViewById(R.id.iv_open)
        openTv.visibility = View.INVISIBLE

        binding.actionButton.background = BackgroundDrawables.buttonBackground(requireContext())
        binding.faceImage.background = BackgroundDrawables.imageBackground(requireContext())
        binding.customBgImage.background = BackgroundDrawables.imageBackground(requireContext())
        binding.previewImage.background = BackgroundDrawables.imageBackground(requireContext())

        // The observer hooks only the full `onChanged` callback, so a whole-list refresh re-checks
        // the current selection against the new data.
        diyAdapter = DiyAdapter(requireContext(), pageName(), true, false).apply {
            setFaceSelectListener(faceSelectListener)
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() { super.onChanged(); syncSelectedFace() }
            })
        }
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = diyAdapter

        // With no repository the observer is never attached and the grid stays empty.
        sharedViewModel().repository?.repoDataLiveData?.observe(viewLifecycleOwner, ::onRepoDataChanged)

        diyViewModel.selectedFace.observe(viewLifecycleOwner, ::onFaceChanged)
        diyViewModel.backgroundPath.observe(viewLifecycleOwner, ::onBackgroundPathChanged)
        diyViewModel.previewPair.observe(viewLifecycleOwner, ::onPreviewPairChanged)

        observeActionState()
        observeBackgroundState()
        observeDeviceState()
    }

    //region Permission & Camera

    private fun askCameraPermission() {
        // Both strings are resolved here because the PermissionX callbacks below capture them for
        // both dialogs.
        val positiveText = getString(R.string.permission_setting)
        val negativeText = getString(R.string.title_cancel)
        // Flow: a rationale dialog is shown before the system prompt, a settings dialog is shown
        // once the permission can only be granted manually, and the final result goes to
        // `onCameraPermissionResult`.
        PermissionX.init(this)
            .permissions(android.Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList -> showPermissionRationale(positiveText, negativeText, scope, deniedList) }
            .onForwardToSettings { scope, deniedList -> showPermissionForwardDialog(positiveText, negativeText, scope, deniedList) }
            .request { allGranted, grantedList, deniedList ->
                onCameraPermissionResult(allGranted, grantedList, deniedList)
            }
    }

    fun showPermissionRationale(positiveText: String, negativeText: String, scope: PermissionScope2, deniedList: List<String>) {
        val message = getString(R.string.permission_description_camera)
        scope.showRequestReasonDialog(PermissionDialog(requireContext(), deniedList, message, positiveText, negativeText, -1, -1))
    }

    fun showPermissionForwardDialog(positiveText: String, negativeText: String, scope: PermissionScope, deniedList: List<String>) {
        val message = getString(
            R.string.permission_forward_manual_settings_message,
            getString(R.string.permission_name_format, getString(R.string.permission_camera))
        )
        scope.showForwardToSettingsDialog(PermissionDialog(requireContext(), deniedList, message, positiveText, negativeText, -1, -1))
    }

    /**
     * Only a full grant opens the camera; any denial is just logged and the user stays on the
     * page.
     */
    fun onCameraPermissionResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        Log.d("Permission", "choosePhotoByCameraPreCheck requestCallback : $allGranted : $grantedList : $deniedList")
        if (allGranted) {
            launchCamera()
        }
    }

    private fun launchCamera() {
        // Falls back to the literal "sn" when the current record is not a `MiviRaDeviceRecord`, so
        // a file can still be created.
        val sn = (sharedViewModel().deviceRecord.value as? MiviRaDeviceRecord)?.device?.sn ?: "sn"
        cameraFile = diyViewModel.createOutputFile(sn)
        if (cameraFile == null) return
        cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(requireActivity(), "${AppConfig.itemInfo.subtitle}.fileprovider", cameraFile!!)
        } else {
            Uri.fromFile(cameraFile)
        }
        takePicture.launch(cameraUri!!)
    }

    //endregion

    //region Choose Photo Dialog

    private fun showChoosePhotoDialog() {
        // `childFragmentManager` can't be used once the fragment is detached, so showing is
        // skipped then.
        if (isDetached || !isAdded) return
        if (choosePhotoDialog == null) {
            choosePhotoDialog = ChoosePhotoDialog().apply {
                setOnChoosePhotoListener(object : ChoosePhotoDialog.OnChoosePhotoListener {
                    override fun onTakePhoto() {
                        dismissChoosePhotoDialog()
                        askCameraPermission()
                    }
                    override fun onSelectFromAlbum() {
                        dismissChoosePhotoDialog()
                        pickFromAlbum()
                    }
                    override fun onCancel() {
                        dismissChoosePhotoDialog()
                    }
                })
            }
        }
        // Checking `isShow` keeps a second tap from adding the same dialog fragment twice.
        if (!choosePhotoDialog!!.isShow) {
            choosePhotoDialog!!.show(childFragmentManager, ChoosePhotoDialog::class.java.simpleName)
        }
    }

    private fun dismissChoosePhotoDialog() {
        if (isDetached || !isAdded) return
        // The listener is cleared before dismissing so no late callback reaches this fragment. The
        // field is nulled even when the dialog was not showing.
        if (choosePhotoDialog != null && choosePhotoDialog!!.isShow) {
            choosePhotoDialog!!.setOnChoosePhotoListener(null)
            choosePhotoDialog!!.dismiss()
        }
        choosePhotoDialog = null
    }

    //endregion

    //region Activity Result Launchers & Callbacks

    private fun registerActivityResultLaunchers() {
        // `TakePicture` reports true once the camera has written to `cameraUri`, and that same URI
        // is handed to the cropper.
        takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { result ->
            if (result) {
                Logger.tag("DIY").log(Log.INFO, "拍照成功")
                Logger.tag("DIY").log(Log.INFO, "-onActivityResult-TakePhoto- cameraUri = $cameraUri")
                cameraUri?.let { cropPhoto(it) }
            } else {
                Logger.tag("DIY").log(Log.INFO, "拍照失败")
            }
        }
        // Needs `RESULT_OK` and a data URI; a cancelled or empty pick ends silently.
        pickImgLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result ?: return@registerForActivityResult
            if (result.resultCode != Activity.RESULT_OK || result.data == null) return@registerForActivityResult
            val photoUri = result.data?.data ?: return@registerForActivityResult
            Logger.tag("DIY").log(Log.INFO, "-onActivityResult-Album- photoUri = $photoUri")
            cropPhoto(photoUri)
        }
        // Continues whenever the result intent carries a uCrop output URI. It still needs a
        // non-empty file path and a selected face before the path is applied as background.
        cropPicture = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val output = result?.data?.let { UCrop.getOutput(it) } ?: return@registerForActivityResult
            val photoPath = output.path
            Logger.tag("DIY").log(Log.INFO, "-onActivityResult-Crop- photoPath = $photoPath")
            if (photoPath.isNullOrEmpty()) return@registerForActivityResult
            val face = diyViewModel.selectedFace.value ?: return@registerForActivityResult
            diyViewModel.applyBackground(face, photoPath)
        }
    }

    private fun pickFromAlbum() {
        val albumIntent = Intent().apply {
            action = Intent.ACTION_PICK
            type = "image/*"
        }
        pickImgLauncher.launch(albumIntent)
    }

    /**
     * Each crop writes to a new file from `createOutputFile`. The crop width, height and circle
     * flag come from `CropConfig.from` for the selected face, which may be null here.
     */
    private fun cropPhoto(uri: Uri) {
        val sn = (sharedViewModel().deviceRecord.value as? MiviRaDeviceRecord)?.device?.sn ?: "sn"
        val cropIntent = Intent(requireContext(), CropPhotoActivity::class.java)
            .putExtra("crop_type", 2)
            .putExtra("resource_uri", uri)
        val cropFile = diyViewModel.createOutputFile(sn)
        Logger.tag("DIY").log(Log.DEBUG, "cropFile = $cropFile, mCameraFile = $cameraFile")
        cropIntent.putExtra("output_path", cropFile.absolutePath)
        val face = diyViewModel.selectedFace.value
        val config = CropConfig.from(face)
        cropIntent.putExtra("crop_width", config.width)
        cropIntent.putExtra("crop_height", config.height)
        cropIntent.putExtra("circle_shape", config.isCircle)
        cropPicture.launch(cropIntent)
    }

    //endregion

    //region UI Updates

    private fun updateActionButton(state: Int?) {
        val button = binding.actionButton
        when (state) {
            1 -> {
                button.visibility = View.VISIBLE
                button.setText(R.string.tab_photo)
            }
            2 -> {
                button.visibility = View.VISIBLE
                button.setText(R.string.tab_apply)
            }
            4 -> {
                button.visibility = View.VISIBLE
                button.setText(R.string.tab_edit)
            }
            0 -> {
                button.visibility = View.INVISIBLE
                button.text = null
            }
        }
    }

    /**
     * Does nothing without a selected face. State 1 opens the photo chooser, and 2 hands the face
     * to the page loader as applied. State 4 saves a `CustomWatchFace` keyed by watch sn and face
     * uuid, applies the face, then tells the page loader it was removed. Other states do nothing.
     */
    private fun onSubmitClick(v: View) {
        val face = diyViewModel.selectedFace.value ?: return
        val state = diyViewModel.actionState.value
        when (state) {
            1 -> showChoosePhotoDialog()
            2 -> sharedViewModel().pageLoader?.onFaceApplied(face)
            4 -> {
                // Without a MiviRaDeviceRecord nothing is saved, and the face is not applied.
                val deviceRecord = sharedViewModel().deviceRecord.value as? MiviRaDeviceRecord ?: return
                // A missing background path is stored as an empty string, on both the face and the
                // saved record.
                val bgPath = diyViewModel.backgroundPath.value ?: ""
                face.customBgPathOnPhone = bgPath
                val customWatchFace = CustomWatchFace().also {
                    it.watchSn = deviceRecord.device.sn
                    it.faceUuid = face.uuid
                    it.name = face.name
                    it.customBgPath = bgPath
                }
                CustomFaceStore.getInstance().getDao().save(customWatchFace)
                diyViewModel.applyFace(face)
                sharedViewModel().pageLoader?.onFaceRemoved(face)
            }
        }
    }

    /**
     * Refreshes the repository on every emission, whatever the value is, including null.
     */
    private fun onWatchInfoChanged(info: WatchInfo?) {
        sharedViewModel().refreshRepo()
    }

    /**
     * Only failed tasks act. A device error with code -10 finishes the host activity. An SDK error
     * is mapped to a message through `FatUtil` and toasted when the message is non-empty. Anything
     * else is just logged.
     */
    private fun onTaskStateChanged(task: MiviRaTask?) {
        Logger.tag("WatchFace/DIY").log(Log.DEBUG, "恢复DIY表盘状态更新 -- $task")
        val state = task?.state ?: return
        if (state is TaskState.Failed) {
            val error = state.error
            if (error is InstallError.DeviceCode && error.code == -10) {
                activity?.finish()
                return
            }
            var errorMsg = ""
            if (error is InstallError.SdkError) {
                errorMsg = error.error?.code?.let { FatUtil.getFatFsErrorCodeMsg(it) } ?: ""
            }
            if (errorMsg.isNotEmpty()) ToastUtil.showToast(requireContext(), errorMsg)
        }
    }

    private fun updateClearButtonVisibility(visibility: Int) {
        binding.clearBackgroundButton.visibility = visibility
    }

    /**
     * Clearing is an `applyBackground` call with an empty path, which `onBackgroundPathChanged`
     * treats as no image.
     */
    private fun onClearBackgroundClick(v: View) {
        val face = diyViewModel.selectedFace.value ?: return
        diyViewModel.applyBackground(face, "")
    }

    private fun onRepoDataChanged(repoData: WatchFaceRepoData) {
        diyAdapter.submitList(repoData.getDiyList())
    }

    /**
     * A null face clears the face and background images. A non-null face reloads only the face
     * picture, and the background waits for its own LiveData.
     */
    private fun onFaceChanged(face: WatchFace?) {
        if (face == null) {
            binding.faceImage.setImageDrawable(null)
            binding.customBgImage.setImageDrawable(null)
        } else {
            Glide.with(this).load(face.picUrl).into(binding.faceImage)
        }
    }

    /**
     * A null, empty or non-existent path clears the background image instead of letting Glide
     * fail.
     */
    private fun onBackgroundPathChanged(path: String?) {
        if (path.isNullOrEmpty() || !File(path).exists()) {
            binding.customBgImage.setImageDrawable(null)
            return
        }
        val face = diyViewModel.selectedFace.value
        // Uses the same `CropConfig` as the cropper. For example, a circle config with width 240
        // gives radius 240, and a non-circle config gives radius 40.
        val config = CropConfig.from(face)
        val cornerTransform = createCornerTransformation(config.isCircle, config.width)
        val placeholder = AppContainer.instance.styleProvider().placeholderResources().first
        Glide.with(requireContext())
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transform(cornerTransform)
            .placeholder(placeholder)
            .error(placeholder)
            .into(binding.customBgImage)
    }

    /**
     * The first element is a "W*H" size string. "240*240" is square, so it is drawn round with
     * radius 240, while "240*280" gets radius 40. A null triple, a non-numeric or single-part
     * size, or a missing preview file all throw, and the catch clears both the preview and the
     * overlay.
     */
    private fun onPreviewPairChanged(pair: Triple<String, String, String>?) {
        try {
            if (pair == null) throw NullPointerException()

            // `split` takes a regex, so the asterisk is escaped to match literally.
            val sizeParts = pair.first.split("\\*".toRegex())
                .toTypedArray()
                .map { it.toInt() }
                .toIntArray()

            val cornerTransform = createCornerTransformation(
                sizeParts[0] == sizeParts[1], sizeParts[0]
            )

            val previewPath = pair.second
            if (previewPath.isEmpty() || !File(previewPath).exists()) throw NullPointerException()

            val placeholder = AppContainer.instance.styleProvider().placeholderResources().first
            Glide.with(requireContext())
                .asBitmap()
                .load(previewPath)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(cornerTransform)
                .placeholder(placeholder)
                .error(placeholder)
                .into(binding.previewImage)

            // The overlay is reached only after the preview load has started, so a preview failure
            // never leaves a stale overlay on screen.
            val overlayUrl = pair.third
            if (overlayUrl.isEmpty()) {
                binding.overlayImage.setImageDrawable(null)
            } else {
                Glide.with(requireContext()).load(overlayUrl).into(binding.overlayImage)
            }
        } catch (e: Exception) {
            binding.previewImage.setImageDrawable(null)
            binding.overlayImage.setImageDrawable(null)
        }
    }

    //endregion

    //region LiveData Observation

    private fun observeActionState() {
        // Click listeners are set alongside the observers, so both are bound once per view
        // creation.
        diyViewModel.actionState.observe(viewLifecycleOwner, ::updateActionButton)
        binding.actionButton.setOnClickListener(::onSubmitClick)
    }

    private fun observeDeviceState() {
        sharedViewModel().currentWatchInfo.observe(viewLifecycleOwner, ::onWatchInfoChanged)
        sharedViewModel().taskLiveData.observe(viewLifecycleOwner, ::onTaskStateChanged)
    }

    private fun observeBackgroundState() {
        diyViewModel.clearButtonVisibility.observe(viewLifecycleOwner, ::updateClearButtonVisibility)
        binding.clearBackgroundButton.setOnClickListener(::onClearBackgroundClick)
    }

    /**
     * After a list refresh, a null or placeholder selection is cleared. Any other face is passed
     * to `selectFace` again, so the view model receives it once more.
     */
    private fun syncSelectedFace() {
        val currentFace = diyViewModel.selectedFace.value
        Logger.tag("DIY").log(Log.DEBUG, "列表更新时的当前选中项 = $currentFace")
        if (currentFace == null || CropConfig.isPlaceholder(currentFace)) {
            diyViewModel.selectFace(null)
        } else {
            diyViewModel.selectFace(currentFace)
        }
    }

    //endregion

    private fun createCornerTransformation(circle: Boolean, size: Int): BitmapTransformation {
        // `RoundedCorners` takes pixels. A radius equal to the full width is at least half of it,
        // so the corners merge into a round image, while non-circle images get fixed 40px corners.
        val radius = if (!circle) 40 else size
        return RoundedCorners(radius)
    }
}
