/*
 * Lets a fragment get an avatar image from the photo picker or the camera, send it to
 * CropPhotoActivity, and pass the cropped file's path to userInfoViewModel.uploadHeadImg.
 * showChoosePhotoDialog is the entry point: the album choice launches albumLauncher directly,
 * while the camera choice first requests the CAMERA permission and then calls launchCamera. Both
 * image callbacks end in startCrop, and the crop callback reads the output Uri with
 * UCrop.getOutput before uploading. cameraUri is the state that links launchCamera to the camera
 * callback. The three launchers are registered as fields, before the fragment is created, as
 * AndroidX requires; userInfoViewModel is only set in onViewCreated.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.CropPhotoActivity
import com.jieli.healthaide.ui.widget.ChoosePhotoDialog
import com.mivira.sdk.SdkManager
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.dialog.DefaultDialog
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.Date

/**
 * 头像选择基类：从相册或相机获取图片，裁切后交给 [userInfoViewModel] 上传。
 */
abstract class AvatarPhotoFragment : BaseFragment3() {

    companion object {
        val logTag = Logger.tag("UserInfo")
    }

    /**
     * The file most recently created as the camera's target; it is assigned in launchCamera.
     */
    private var photoFile: File? = null
    /**
     * TakePicture reports only success or failure, so the camera callback reads this field to know
     * which image to crop.
     */
    private var cameraUri: Uri? = null
    /**
     * Assigned in onViewCreated. Reading it earlier throws UninitializedPropertyAccessException,
     * so a crop result must arrive after the view exists.
     */
    lateinit var userInfoViewModel: UserInfoViewModel

    // ── ActivityResult Launchers ──────────────────────────────────────────────

    private var choosePhotoDialog: ChoosePhotoDialog? = null
    /** 从相册选图。 */
    private val albumLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                Logger.tag("DIY").log(4,"-onActivityResult-Album- photoUri = $uri")
                // A picked album image goes to cropping unchanged; a null Uri only logs.
                startCrop(uri)
            } else {
                Logger.tag("DIY").log(4,"No media selected")
            }
        }
    /** 启动系统相机。 */
    private val cameraLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                Logger.tag("DIY").log(4,"拍照成功")
                Logger.tag("DIY").log(4,"-onActivityResult-TakePhoto- cameraUri = $cameraUri")
                // If cameraUri is null here, a successful shot is not cropped.
                cameraUri?.let { startCrop(it) }
            } else {
                Logger.tag("DIY").log(4,"拍照失败")
            }
        }
    /** 启动裁切页面（CropPhotoActivity）。 */
    private val cropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.data == null) return@registerForActivityResult
            // Stops quietly when the crop result carries no output Uri, for example when cropping
            // was cancelled.
            val uri = UCrop.getOutput(result.data!!) ?: return@registerForActivityResult
            val photoPath = uri.path
            Logger.tag("DIY").log(4,"-onActivityResult-Crop- photoPath = $photoPath")
            // Only a non-empty file path is uploaded.
            if (!photoPath.isNullOrEmpty()) {
                uploadAvatarPath(photoPath)
            }
        }

    // ── 生命周期 ──────────────────────────────────────────────────────────────

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider(this) scopes the model to this fragment rather than to its activity.
        userInfoViewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
    }


    // ── 拍照 ─────────────────────────────────────────────────────────────────

    /** 启动系统相机，将照片写入 photoFile。 */
    open fun launchCamera() {
        // The result is used only as a gate: if the pictures directory can't be resolved, no
        // camera is launched.
        val subPath = FileDirHelper.tryGetDirPath("UserInfoFragment.showChoosePhotoDialog", requireContext(), "pictures")
        if (subPath.isNullOrEmpty()) return
        // The new timestamped file is kept in photoFile and becomes the camera's output target.
        val file = createOutputFile().also { photoFile = it }  ?: return
        val app = AppContextHolder.getAppInfo()
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(requireActivity(), app.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        cameraUri = uri
        cameraLauncher.launch(uri)
    }

    // ── 权限检查 ──────────────────────────────────────────────────────────────

    open fun choosePhotoByCamera() {
        val positive = getString(StringResourceIds.permissionPositiveText)
        val negative = getString(StringResourceIds.permissionNegativeText)

        // PermissionX shows the reason dialog before the system prompt, and shows the settings
        // dialog once the permission can no longer be requested directly.
        PermissionX.init(this).permissions("android.permission.CAMERA").explainReasonBeforeRequest().onExplainRequestReason { scope, deniedList ->
            val dialog = DefaultDialog(
                requireContext(), deniedList,
                getString(StringResourceIds.cameraPermissionExplain),
                positive, negative, -1, -1
            )
            scope.showRequestReasonDialog(dialog)
        }.onForwardToSettings { scope, deniedList ->
            val dialog = DefaultDialog(
                requireContext(), deniedList,
                getString(
                    StringResourceIds.permissionForwardFormat,
                    getString(StringResourceIds.permissionNameFormat, getString(StringResourceIds.cameraPermissionName))
                ),
                positive, negative, -1, -1
            )
            scope.showForwardToSettingsDialog(dialog)
        }.request { allGranted, grantedList, deniedList ->
            Log.d("Permission", "choosePhotoByCameraPreCheck requestCallback : $allGranted : $grantedList : $deniedList")
            // The camera opens only when every requested permission is granted; a denial ends
            // here.
            if (allGranted) {
                launchCamera()
            }
        }
    }

    // ── UCrop 裁切 ────────────────────────────────────────────────────────────

    /**
     * 启动 CropPhotoActivity 裁切指定 [uri] 对应的图片，结果写入新的输出文件。
     * 宿主可重写此方法自定义裁切参数。
     */
    open fun startCrop(uri: Uri) {
        // The crop output goes to a second, freshly timestamped file, separate from the camera's
        // target file.
        cropLauncher.launch(Intent(requireContext(), CropPhotoActivity::class.java).apply {
            putExtra("crop_type", 1)
            putExtra("resource_uri", uri)
            putExtra("output_path", createOutputFile().absolutePath)
        })
    }

    // ── 选择头像弹窗 ──────────────────────────────────────────────────────────

    /** 显示"选择头像来源"弹窗。 */
    open fun showChoosePhotoDialog() {
        // A fragment that is not attached has no usable childFragmentManager, so nothing is shown.
        if (isDetached || !isAdded) return
        var dialog = this.choosePhotoDialog
        // The dialog and its listener are created once and reused until dismissChoosePhotoDialog
        // clears the field.
        if (dialog == null) {
            dialog = ChoosePhotoDialog()
            this.choosePhotoDialog = dialog
            dialog!!.setOnChoosePhotoListener(object : ChoosePhotoDialog.OnChoosePhotoListener {
                override fun onCancel() {
                    dismissChoosePhotoDialog()
                }

                override fun onSelectFromAlbum() {
                    // Each choice dismisses the dialog first, so the next showChoosePhotoDialog
                    // builds a new one.
                    dismissChoosePhotoDialog()
                    albumLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }

                override fun onTakePhoto() {
                    dismissChoosePhotoDialog()
                    choosePhotoByCamera()
                }
            })
        }
        // Skips show() while the dialog is already visible, so the same fragment is not added
        // twice.
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, ChoosePhotoDialog::class.java.simpleName)
        }
    }

    private fun uploadAvatarPath(photoPath: String) {
        userInfoViewModel.uploadHeadImg(photoPath)
    }

    // ── 工具方法 ─────────────────────────────────────────────────────────────

    /**
     * 生成以时间戳命名的头像 JPEG 文件路径。
     */
    fun createOutputFile(): File {
        val app = SdkManager.getInstance().application
        // The name follows the pattern pic_yyyyMMdd_HHmmssSSS.jpg, so two calls within the same
        // millisecond produce the same path.
        val fileName = "pic_${
            DateFormatter.getFormat("yyyyMMdd_HHmmssSSS").format(Date())
        }.jpg"
        val dir = FileDirHelper.getDirPath("getAvatarCropFile", app, "pictures")
        return File(dir, fileName)
    }

    private fun dismissChoosePhotoDialog() {
        if (isDetached || !isAdded) return
        // dismissAllowingStateLoss avoids an IllegalStateException when the fragment's state has
        // already been saved.
        this.choosePhotoDialog?.takeIf { it!!.isShow }?.let { it.dismissAllowingStateLoss() }
        // The field is cleared even if the dialog was not showing.
        this.choosePhotoDialog = null
    }
}
