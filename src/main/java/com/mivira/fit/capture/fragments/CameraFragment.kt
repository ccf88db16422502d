/*
 * Shows a CameraX preview, takes photos, saves them to shared storage and keeps a gallery
 * thumbnail up to date. onViewCreated wires the buttons and either starts the camera or asks for
 * permissions; onPermissionsGranted then reads the preview's display id and calls startCamera,
 * which builds preview, capture and analysis use cases and binds them to the view lifecycle.
 * Captures come from the shutter button, from a local broadcast, or from a recent timestamp queued
 * in DebugCaptureCommand; all go through startCountdownCapture and then takePhoto. The display
 * listener and broadcast receiver registered here are released in onDestroyView.
 */
package com.mivira.fit.capture.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.permissionx.guolindev.PermissionX
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppContextHolder
import unnamed.CommandSender
import unnamed.CameraBinding
import unnamed.CameraViewModel
import unnamed.DateFormatter
import unnamed.DensityUtil
import unnamed.DebugCaptureCommand
import unnamed.DrawableIds
import unnamed.HandlerExecutor
import unnamed.LayoutIds
import unnamed.Logger
import unnamed.LuminosityAnalyzer
import unnamed.MediaCaptureFragment
import unnamed.MiviRaWatchManager
import unnamed.NavControllerLocator
import unnamed.NavigationIds
import unnamed.PermissionDialog
import unnamed.PermissionUtil
import unnamed.PhotoCaptureCommandHandler
import unnamed.RawResourceIds
import unnamed.ShutterSound
import unnamed.StringResourceIds
import unnamed.TimerMode
import unnamed.ToastUtil
import unnamed.toFile

class CameraFragment : MediaCaptureFragment<CameraBinding>(LayoutIds.cameraFragment) {

    private fun setupViews() {
        setupWindowInsets()
    }

    fun setupWindowInsets() {
        activity?.window?.let { window ->
            DensityUtil.enableEdgeToEdge(window)
        }

        // In portrait the bottom system-bar inset goes to applyBottomInset; in landscape the right
        // inset is passed to applyTopInset instead.
        DensityUtil.doOnApplyWindowInsets(binding.takePictureButton) { view, insets ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                DensityUtil.applyBottomInset(view, insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()).bottom)
            } else {
                DensityUtil.applyTopInset(view, insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()).right)
            }
        }
    }

    /**
     * Falls back to the application context when the fragment has no context, so the lazy value
     * can be created even while detached.
     */
    val displayManager by lazy {
        (context ?: AppContextHolder.getInstance().appContext).getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }


    override val binding: CameraBinding by lazy { CameraBinding.inflate(layoutInflater) }
    /**
     * Stays -1 until onPermissionsGranted reads the preview's display; displayListener only reacts
     * to changes of this display.
     */
    private var displayId: Int = -1
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageAnalysis: ImageAnalysis? = null
    private lateinit var cameraViewModel: CameraViewModel
    private var shutterSound: ShutterSound? = null
    /**
     * Read by bindUseCases when selectorOverride is null, and by takePhoto to decide horizontal
     * mirroring.
     */
    private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private var timerMode: TimerMode = TimerMode.OFF
    private var captureReceiver: CaptureReceiver? = null


    /**
     * Hides the permission prompt and starts the camera once permissions are held, whether found
     * at view creation or granted through requestPermissions.
     */
    override fun onPermissionsGranted() {
        binding.permissionContainer.visibility = View.GONE
        val viewFinder = binding.viewFinder
        // Posting waits until the view finder is laid out and attached; before that its display
        // can be null, which would throw here and be logged.
        viewFinder.post {
            try {
                displayId = viewFinder.display.displayId
                startCamera()
            } catch (e: Exception) {
                LOG_TAG.log(Log.ERROR, "拍照异常", e)
            }
            // The coroutine runs on IO, but postThumbnailLoad posts its work back onto the
            // thumbnail view, so the media lookup and image load run on the UI thread.
            lifecycleScope.launch(Dispatchers.IO) {
                postThumbnailLoad()
            }
        }
    }

    /**
     * From Android 13 (TIRAMISU) on, storage is treated as granted and only CAMERA is checked; on
     * older versions WRITE_EXTERNAL_STORAGE must also be granted.
     */
    fun hasCameraPermissions(context: Context): Boolean {
        val hasCamera = PermissionUtil.isGranted(context, Manifest.permission.CAMERA)
        val hasStorage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            PermissionUtil.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return hasCamera && hasStorage
    }

    fun requestPermissions() {
        val context = context ?: return
        val okText = getString(StringResourceIds.permissionTitle)
        val settingsTitle = getString(StringResourceIds.positiveButton)
        val explainMessage = getString(StringResourceIds.cameraPermissionMessage)
        val settingsMessage = getString(
                StringResourceIds.explainMessage,
                getString(StringResourceIds.permissionLabelFormat, getString(StringResourceIds.appName)))
        val permissions = mutableListOf<String>()
        // Storage permissions are only requested below Android 13, matching the check in
        // hasCameraPermissions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        permissions.add(Manifest.permission.CAMERA)
        PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    Logger.tag("Permission").log(Log.DEBUG, "拍照 onExplainRequestReason : $deniedList")
                    // The same PermissionDialog type serves both cases; only the message differs:
                    // explainMessage before the request, settingsMessage when the user must go to
                    // system settings.
                    scope.showRequestReasonDialog(PermissionDialog(context, deniedList, explainMessage, okText, settingsTitle, -1, -1))
                }
                .onForwardToSettings { scope, deniedList ->
                    Logger.tag("Permission").log(Log.DEBUG, "拍照 onForwardToSettings : $deniedList")
                    scope.showForwardToSettingsDialog(PermissionDialog(context, deniedList, settingsMessage, okText, settingsTitle, -1, -1))
                }
                .request { allGranted, grantedList, deniedList ->
                    Logger.tag("Permission").log(Log.DEBUG, "拍照 requestCallback : $allGranted : $grantedList : $deniedList")
                    // A partial grant does nothing here, so the permission container stays visible
                    // and permissionButton can retry.
                    if (allGranted) {
                        onPermissionsGranted()
                    }
                }
    }

    /**
     * Gets the process camera provider asynchronously and, on the main executor, rebuilds all
     * three use cases for the current screen ratio and rotation. It is also called by
     * applyCameraSelection, so every camera switch goes through a full unbind and rebind.
     */
    private fun startCamera() {
        val context = context ?: return
        val viewFinder = binding.viewFinder

        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener({

            try {
                // Kept in the field as well as the local below, so later calls can reuse the
                // provider.
                cameraProvider = cameraProviderFuture.get()
            } catch (t: Exception) {
                ToastUtil.showError(context, "Error starting camera")
                return@addListener
            }

            val metrics = DensityUtil.getScreenSize(context)
            val screenAspectRatio = aspectRatioTarget(metrics.width, metrics.height)

            // A view finder without a display (not attached) ends setup here, before any use case
            // is built or bound.
            val rotation = viewFinder.display?.rotation ?: return@addListener
            val cameraProvider = cameraProvider ?: return@addListener

            preview = Preview.Builder()
                    .setTargetAspectRatio(screenAspectRatio)
                    .setTargetRotation(rotation)
                    .build()

            // MAXIMIZE_QUALITY favours image quality over shutter latency; the same aspect ratio
            // and rotation as the preview keep the saved photo framed like the preview.
            imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                    .setTargetAspectRatio(screenAspectRatio)
                    .setTargetRotation(rotation)
                    .build()

            imageAnalysis = ImageAnalysis.Builder()
                    .setTargetAspectRatio(screenAspectRatio)
                    .setTargetRotation(rotation)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                    .also { setImageAnalyzer(it) }

            // Unbinding first lets a rebind after a camera switch replace the old use cases
            // instead of adding to them.
            cameraProvider.unbindAll()
            bindUseCases(cameraProvider, viewFinder)

            // The null check keeps repeated startCamera calls (camera switches) from registering a
            // second receiver.
            if (captureReceiver == null) {
                captureReceiver = CaptureReceiver()
                val intentFilter = IntentFilter("action_new_capture")
                LocalBroadcastManager.getInstance(context).registerReceiver(captureReceiver!!, intentFilter)
            }

            // 检查是否有未处理的拍照指令
            val list = DebugCaptureCommand.getCaptureTimestamps()
            try {
                // Timestamps are popped until one is younger than 10 000 ms; for example, a
                // command queued 4 s ago triggers one countdown capture, while one from 12 s ago
                // is dropped. Whatever remains is cleared, so at most one queued command fires per
                // camera start.
                while (!list.isEmpty()) {
                    val time = list.pop()
                    // 10秒以内的才有效
                    val diff = System.currentTimeMillis() - time
                    if (diff < 10000) {
                        // 需要处理的命令
                        startCountdownCapture()
                        break
                    }
                }
                list.clear()
            } catch (e: Exception) {
                LOG_TAG.log(Log.ERROR, "Camera check queue exception : ${e.message}")
            }

        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * Frames are analysed on a dedicated HandlerThread, off the main thread; with
     * KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped rather than
     * queued.
     */
    fun setImageAnalyzer(imageAnalysis: ImageAnalysis) {
        val luminosity = HandlerThread("LuminosityAnalysis").apply { start() }
        imageAnalysis.setAnalyzer(HandlerExecutor(Handler(luminosity.looper)), LuminosityAnalyzer())
    }

    /**
     * A non-null selectorOverride wins over cameraSelector. Binding to viewLifecycleOwner ties the
     * camera to the fragment's view, so it closes when the view is destroyed rather than when the
     * fragment is. Bind failures are only logged, leaving the preview blank.
     */
    fun bindUseCases(cameraProvider: ProcessCameraProvider, viewFinder: PreviewView) {
        try {
            cameraProvider.bindToLifecycle(
                    this.viewLifecycleOwner,
                    selectorOverride ?: cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
            )
            // The surface provider is set after binding, and only if binding did not throw.
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            Log.e("Capture", "Failed to bind use cases", exc)
        }
    }


    private var selectorOverride: CameraSelector? = null

    /**
     * Both the button and the broadcast path come here, so permissions are checked again before
     * every capture; without them the request flow starts instead of a photo.
     */
    fun startCountdownCapture() {
        val context = context ?: return
        if (!hasCameraPermissions(context)) {
            requestPermissions()
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // Example: S3 shows 3, 2, 1, one second each, so the photo is taken about three
            // seconds after the call; OFF skips the loop and captures at once.
            val seconds = when (timerMode) {
                TimerMode.S3 -> 3
                TimerMode.S10 -> 10
                TimerMode.OFF -> 0
            }

            if (seconds > 0) {
                for (i in seconds downTo 1) {
                    binding.countdownText.text = i.toString()
                    delay(1000)
                }
            }
            // Clearing the text hides the counter before the shutter fires.
            binding.countdownText.text = null
            try {
                takePhoto()
            } catch (e: Exception) {
                LOG_TAG.log(Log.ERROR, "captureImage ex : ${e.message}")
            }
        }
    }

    /**
     * Saves a JPEG named from the app name plus a millisecond timestamp. From Android 10 (Q) on it
     * inserts into MediaStore under relativePath; below Q it writes a plain file under
     * relativePath and then copies it into DCIM in onImageSaved.
     */
    fun takePhoto() {
        val context = context ?: return
        val imageCapture = imageCapture
        if (imageCapture == null) {
            LOG_TAG.log(Log.ERROR, "Camera initialization failed.")
            return
        }
        val formatter = DateFormatter.getFormat("yyyyMMdd_HHmmssSSS")
        val currentTime = formatter.format(Date())

        val fileName = "${getString(StringResourceIds.appName)}_${currentTime}.jpg"

        val metadata = ImageCapture.Metadata().apply {
            // Only the default front camera is mirrored, so the saved selfie matches the mirrored
            // preview.
            isReversedHorizontal = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
        }

        val saveUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val outputOptionsBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }
            // MediaStore creates the row from these content values and CameraX writes the image
            // into it, so no storage permission or directory creation is needed on Q and later.
            ImageCapture.OutputFileOptions.Builder(
                    context.contentResolver, MediaStore.Images.Media.getContentUri("external_primary"), contentValues
            )
        } else {
            val photo = File(relativePath)
            // The directories must exist before CameraX can write the file.
            photo.mkdirs()
            val file = File(relativePath, fileName)
            ImageCapture.OutputFileOptions.Builder(file)
        }
        val outputOptions = outputOptionsBuilder
                .setMetadata(metadata)
                .build()
        imageCapture.takePicture(outputOptions, DensityUtil.getExecutor(context), object : ImageCapture.OnImageSavedCallback {
            override fun onError(exc: ImageCaptureException) {
                val msg = "Photo capture failed: ${exc.message}"
                LOG_TAG.log(Log.ERROR, "onError : $msg : $exc")
                exc.printStackTrace()
                // A failure is reported with code 3 and success with code 0 below; the caller of
                // MiviRaWatchManager receives whichever applies.
                MiviRaWatchManager.logPhotoResponse(3)
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // The shutter sound plays only after the image is saved, not when the shutter
                // fires.
                shutterSound?.play()
                val savedUri = output.savedUri
                LOG_TAG.log(Log.INFO, "savedUri = $savedUri")
                // Below Q the photo is copied into DCIM, into the folder named by
                // getSubfolderName. If that folder cannot be created, the copy goes straight into
                // DCIM. The media scan that follows makes the copy visible to gallery apps.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        // 兼容Android 10 以下手动复制文件
                        var destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        val dir = File(destPath, getSubfolderName())
                        if (!dir.exists()) {
                            if (dir.mkdirs()) destPath = dir
                        } else {
                            destPath = dir
                        }
                        if (savedUri != null) {
                            val srcFile = savedUri.toFile()
                            val destFile = File(destPath, srcFile.name)
                            // Overwrite is true, so an existing file with the same name in the
                            // destination is replaced.
                            val file = copyImage(srcFile, destFile, true)
                            LOG_TAG.log(Log.INFO, "复制完成 : $file")
                            scanMediaFile(destFile.absolutePath)
                        }
                    } catch (e: java.lang.Exception) {
                        LOG_TAG.log(Log.INFO, "拍照异常 : $e")
                    }
                }
                // A null saved URI falls back to showing the newest item from listMedia.
                if (savedUri != null) {
                    setGalleryThumbnail(savedUri)
                } else {
                    // 手动获取No Image失败，则获取之前拍照的
                    postThumbnailLoad()
                }
                MiviRaWatchManager.logPhotoResponse(0)
            }
        })
    }

    /**
     * Returns whether the runnable was queued on the thumbnail view. The first entry of listMedia
     * is treated as the one to show, and the placeholder drawable is used when the list is empty.
     */
    fun postThumbnailLoad(): Boolean {
        return binding.thumbnail.post {
            val mediaList = listMedia()
            val first = mediaList.firstOrNull()
            if (first != null) {
                setGalleryThumbnail(first.uri)
            } else {
                // 显示占位图
                binding.thumbnail.setImageResource(DrawableIds.placeholderThumbnail)
            }
        }
    }

    /**
     * Returns destFile when the copy succeeds or when it already exists and overwrite is false.
     * Returns null on any exception, which leaves a partly written file in place. Data moves in 1
     * KB chunks until read returns -1, and use closes both streams even on failure.
     */
    fun copyImage(srcFile: File, destFile: File, overwrite: Boolean): File? {
        return try {
            if (destFile.exists() && !overwrite) {
                return destFile
            }
            if (destFile.exists() && overwrite) {
                destFile.delete()
            }
            val buffer = ByteArray(1024)
            val input: FileInputStream = srcFile.inputStream()
            input.use { _ ->
                val output: FileOutputStream = destFile.outputStream()
                output.use { _ ->
                    while (true) {
                        val length = input.read(buffer)
                        if (length == -1) {
                            break
                        }
                        output.write(buffer, 0, length)
                    }
                }
            }
            destFile
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Picks whichever standard ratio is closer to the long side divided by the short side, so
     * orientation does not matter. Example: 1080×2400 gives 2.22, which is 0.89 from 4:3 and 0.44
     * from 16:9, so 16:9 wins; 1440×1920 gives exactly 1.33 and picks 4:3. A tie also goes to 4:3
     * because of <=.
     */
    fun aspectRatioTarget(width: Int, height: Int): Int {
        val targetPreviewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(targetPreviewRatio - RATIO_4_3_VALUE) <=
            abs(targetPreviewRatio - RATIO_16_9_VALUE)
        ) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Asks the media scanner to index the file so it appears in the gallery; the callback only
     * logs the result.
     */
    fun scanMediaFile(picPath: String) {
        val context = context ?: return
        LOG_TAG.log(Log.DEBUG, "主动刷新相册 : $picPath")
        MediaScannerConnection.scanFile(
                context, arrayOf(picPath),
                arrayOf("image/jpeg", "image/png")
        ) { filePath, uri ->
            LOG_TAG.log(Log.DEBUG, "onScanCompleted : $filePath : $uri")
        }
    }


    /**
     * When the tracked display rotates, the new rotation is pushed into all three use cases
     * without rebinding, so later frames and saved photos stay upright.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit

        @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
        override fun onDisplayChanged(displayId: Int) {
            val view = view ?: return
            if (displayId == this@CameraFragment.displayId) {
                // Each use case reads the display rotation again rather than keeping one value.
                preview?.setTargetRotation(view.display.rotation)
                imageCapture?.setTargetRotation(view.display.rotation)
                imageAnalysis?.setTargetRotation(view.display.rotation)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LOG_TAG.log(Log.INFO, "CameraFragment.onViewCreated")

        // The view model is scoped to the activity, so it outlives this fragment's view.
        cameraViewModel = ViewModelProvider(requireActivity()).get(CameraViewModel::class.java)

        setupViews()

        // The shutter sound is loaded once per view and released in onDestroyView.
        shutterSound = ShutterSound().apply { load(requireContext(), RawResourceIds.shutter) }

        displayManager.registerDisplayListener(displayListener, null)


        binding.apply {
            // Registration follows the view finder's window attachment, so rotation updates stop
            // while it is detached.
            viewFinder.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) =
                        displayManager.registerDisplayListener(displayListener, null)

                override fun onViewDetachedFromWindow(v: View) =
                        displayManager.unregisterDisplayListener(displayListener)
            })
            takePictureButton.setOnClickListener {
                LOG_TAG.log(Log.DEBUG, "click.takePicture")
                startCountdownCapture()
            }
            thumbnail.setOnClickListener { openPreview() }

            switchCameraButton.setOnClickListener { switchCamera() }
        }

        binding.permissionButton.setOnClickListener { requestPermissions() }

        // With permissions already held the camera starts at once; otherwise the prompt stays
        // visible while the request runs.
        if (hasCameraPermissions(requireContext())) {
            onPermissionsGranted()
        } else {
            binding.permissionContainer.visibility = View.VISIBLE
            requestPermissions()
        }
    }

    /**
     * Loads the given image into the gallery thumbnail.
     */
    fun setGalleryThumbnail(savedUri: Uri?) {
        // Returns early when the fragment is not attached, since Glide.with(this) needs an
        // attached fragment; a null URI is passed on to Glide as is.
        if (isDetached || !isAdded) {
            return
        }
        try {
            Glide.with(this)
                    .load(savedUri)
                    .into(binding.thumbnail)
        } catch (e: Exception) {
            LOG_TAG.log(Log.ERROR, "setGalleryThumbnail : ${e.message}, savedUri = $savedUri")
        }
    }

    /**
     * On the local action_new_capture broadcast, it clears the pending timestamps so startCamera's
     * queue check does not take a second photo for the same command, then starts a countdown
     * capture.
     */
    inner class CaptureReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "action_new_capture") {
                try {
                    DebugCaptureCommand.getCaptureTimestamps().clear()
                } catch (e: Exception) {
                    LOG_TAG.log(Log.ERROR, "NewCaptureReceiver : ${e.message}")
                }
                startCountdownCapture()
            }
        }
    }

    /**
     * Unregisters the capture receiver and the [displayListener] and releases [shutterSound].
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // The context is read after super.onDestroyView but before the fragment detaches, so the
        // local broadcast manager can still be reached here.
        val receiver = captureReceiver
        val context: Context? = context
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }

        // Resetting the field lets the next startCamera register a new receiver.
        captureReceiver = null
        displayManager.unregisterDisplayListener(displayListener)
        shutterSound?.release()
        shutterSound = null
    }

    companion object {
        private val LOG_TAG = Logger.tag("Capture")
        /**
         * Reference values for aspectRatioTarget: about 1.333 and 1.778.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    /**
     * Sends the close command through CommandSender before finishing the hosting activity, so back
     * always closes the whole camera screen rather than popping this fragment.
     */
    override fun onBackPressed() {
        Logger.tag("DebugCapture").log(Log.DEBUG, "CameraFragment.onDestroy -> 关闭摄像头页面")
        CommandSender.send("关闭摄像头页面", PhotoCaptureCommandHandler.buildCloseCommand())
        activity?.finish()
    }

    /**
     * Does nothing when there is no media to show; navigation errors, such as a view with no
     * NavController, are logged instead of thrown.
     */
    fun openPreview() {
        val mediaList = listMedia()
        if (mediaList.isEmpty()) {
            return
        }

        try {
            val view = view
            view?.let {
                val controller = NavControllerLocator.requireNavController(it)
                controller.navigate(NavigationIds.preview)
            }
        } catch (e: Exception) {
            LOG_TAG.log(Log.ERROR, "openPreview异常", e)
        }
    }

    /**
     * 切换前后置摄像头并应用翻转动画
     */
    @SuppressLint("RestrictedApi")
    fun switchCamera() {
        // The current selection is passed to the animation helper, which swaps the button between
        // the two icons and reports which camera to use when it calls back.
        val isBackCamera = cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA
        DensityUtil.animateRotation(
                binding.switchCameraButton,
                isBackCamera,
                180f,
                DrawableIds.switchToFrontIcon,
                DrawableIds.switchToBackIcon) { useBackCamera -> applyCameraSelection(useBackCamera) }
    }

    /**
     * Changing the selector alone has no effect until startCamera unbinds and rebinds the use
     * cases with it.
     */
    private fun applyCameraSelection(useBackCamera: Boolean) {
        cameraSelector = if (useBackCamera) CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA
        try {
            startCamera()
        } catch (e: Exception) {
            LOG_TAG.log(Log.ERROR, "拍照异常", e)
        }
    }
}
