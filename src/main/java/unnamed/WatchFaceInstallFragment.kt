/*
 * Drives one watch-face install screen: it reads a device record from the arguments, looks up the
 * new face and an optional old face by UUID in that device's face repository, then either installs
 * directly or first deletes the old face. Both paths run a free-space check before installing, and
 * that check may compress a custom background image. Progress returns through two view-model
 * LiveData tasks, deleteTask and selectTask, which are observed forever from onViewCreated until
 * onDestroy. A successful delete triggers the space check and then the install, and install states
 * update the title, preview, progress and error dialogs.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.jieli.bmp_convert.BmpConvert
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.ui.MiviRaTask
import androidx.lifecycle.Observer
import java.io.File

/**
 * 安装单张表盘的页面 - 负责管理单张表盘的流程
 *
 * 交互流程
 *
 * 1. 显示新表盘的名字和默认图片
 * 2. 如果不存在旧表盘, 则 3, 否则 4
 * 3. 检查空间后直接安装, 观察到安装状态后更新界面
 * 4. 显示旧表盘信息, 开始删除, 删除成功并检查空间后安装新表盘, 观察到安装状态后更新界面
 *
 */
class WatchFaceInstallFragment : BaseInstallFragment() {

    /**
     * The toolbar shows the replace title even when no old face exists and the screen only
     * installs.
     */
    override val toolbarTitle: String
        get() = getString(Strings.replaceWatchFace)

    /**
     * 要安装的表盘
     */
    private lateinit var newWatchFace: WatchFace

    /**
     * 旧表盘, 后续用于删除
     */
    private var oldWatchFace: WatchFace? = null

    /**
     * Copies the tip text (empty when absent), the enabled flag (false when absent) and the device
     * record from the arguments, using an empty Bundle when none were passed; returns true only
     * when a device record was found.
     */
    override fun readArguments(): Boolean {
        val bundle = arguments ?: Bundle()
        val tipText = bundle.getString("key_tip_text")
        setTipText (tipText ?: "")
        setEnabledFlag(bundle.getBoolean("key_enable", false))
        setDeviceRecord(BundleUtils.getParcelableCompat(bundle, "key_device_record", MiviRaDeviceRecord::class.java))
        return deviceRecord != null
    }

    /**
     * Detaches both forever-observers, which would otherwise keep this fragment referenced by the
     * view model; in LiveData, removing an observer that was never added, as when onViewCreated
     * returned early, does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel().deleteTask.removeObserver(deleteCallback) // 解绑删除
        viewModel().selectTask.removeObserver(installCallback) // 解绑安装
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops before any lookup or observer setup when isReady() is false.
        if (!isReady()) return
        // 使用 UUID 查找表盘
        val newWatchFaceUUID = arguments?.getString("key_new_face_uuid")
        val oldWatchFaceUUID = arguments?.getString("key_old_face_uuid")
        // Copied to a local so that the null check below smart-casts it.
        val deviceRecord = deviceRecord

        var newWatchFace: WatchFace? = null
        var oldWatchFace: WatchFace? = null

        if (deviceRecord != null) {
            // Both UUIDs are looked up in the same per-device repository; when the old lookup
            // yields null, bindPreview takes the direct-install path.
            val watchFaceRepository = MiviRaFaceManager.getOrCreateRepo(deviceRecord)
            newWatchFace = watchFaceRepository.findByUuid(newWatchFaceUUID)
            oldWatchFace = watchFaceRepository.findByUuid(oldWatchFaceUUID)
        }

        // Without a new face nothing more happens: no fields are set, no observers are attached
        // and nothing is installed.
        if (newWatchFace == null) {
            Log.e("Juniper", "缺少必须的表盘参数")
            return
        }
        this.oldWatchFace = oldWatchFace
        this.newWatchFace = newWatchFace
        // 绑定观察
        viewModel().deleteTask.observeForever(deleteCallback)
        viewModel().selectTask.observeForever(installCallback)
        bindPreview()
    }

    /**
     * Field initializers run at construction, so both observer objects exist before onViewCreated
     * and keep the same identity for removeObserver in onDestroy.
     */
    private val installCallback = Observer<MiviRaTask?> { task ->
        onInstallTaskUpdate(task)
    }
    private val deleteCallback = Observer<MiviRaTask?>(this::onDeleteTaskUpdate)

    /**
     * Handles each selectTask value: null only dismisses loading; otherwise the title is rebuilt
     * from the task name and the state chooses preview, progress or end handling.
     */
    @SuppressLint("SetTextI18n")
    private fun onInstallTaskUpdate(task: MiviRaTask?) {
        MiviRaFaceManager.logger.log(
            Log.DEBUG, "安装表盘收到状态更新 : $task"
        )
        if (task == null) {
            dismissLoading()
            return
        }
        // The title always names the task being installed, overwriting the delete title that
        // bindPreview set.
        val title = StringBuilder()
        title.append(getString(Strings.installingWatchFace))
        title.append(" : ").append(task.name)
        titleView().text = title
        when (val state = task.state) {
            // 准备阶段, 显示正在传输的文件对应的图片
            is TaskState.Preparing -> {
                // Preparing shows the image of the file being sent: the face picture for the face
                // file, or the custom background for the background file, with the default preview
                // when that value is null.
                showPreview(
                    when(state.kind) {
                        FileKind.WatchFaceFile -> newWatchFace.picUrl
                        FileKind.BgPicFile -> newWatchFace.customBgPathOnPhone
                    } ?: ""
                )
            }
            // 任务进度
            is TaskState.Progress -> progressView().setProgress(state.progress / 100)
            // 任务结束
            is TaskState.Finished -> {
                // An unsuccessful Finished changes nothing; only success dismisses loading and
                // tells the view model that loading is done.
                if (state.success) {
                    dismissLoading()
                    viewModel().finishLoading()
                }
            }
            is TaskState.Failed -> {
                // Failures, including the space shortfall that checkSpaceThen posts, show an error
                // first and then end loading the same way success does.
                showInstallError(state)
                dismissLoading()
                viewModel().finishLoading()
            }
        }
    }

    /**
     * 删除表盘进度更新
     *
     */
    private fun onDeleteTaskUpdate(task: MiviRaTask?) {
        MiviRaFaceManager.logger.log(
            Log.DEBUG, "删除表盘收到状态更新 : $task"
        )
        if (task == null) return
        // 文件删除后需要重新读取手表表盘剩余空间
        val state = task.state
        // States other than Finished and Failed are ignored; either end state stops the indicator
        // that bindPreview started.
        when (state) {
            is TaskState.Finished -> {
                progressView().stopIndicator()
                // Only a successful delete continues: free space is read again, now that the old
                // face is gone, before the new face is installed.
                if (state.success) {
                    checkSpaceThen(this::installNewFaceAfterDelete)
                }
            }
            is TaskState.Failed -> {
                progressView().stopIndicator()
                val installError = state.error

                // The SDK error is extracted only for the follow-up check below; the toast, title
                // and message use the full install error.
                val error = (installError as? InstallError.SdkError)?.error

                ToastUtil.show(requireContext(), Strings.operationFailed)
                dismissLoading()

                val errorMsg = ErrorMessages.format(requireContext(), installError)

                titleView().text = getString(Strings.operationFailed) + " : " + errorMsg
                // handleDeleteFailure runs only for an SDK error whose code is not 4; other error
                // kinds, and code 4, just leave the failure text in the title.
                if (error != null && error.code != 4) {
                    viewModel().handleDeleteFailure()
                }
            }

            else -> {}
        }
    }

    /**
     * 删除表盘成功后安装
     *
     */
    private fun installNewFaceAfterDelete() {
        // Makes the same view-model call as installNewFaceDirectly; the two differ only in the
        // logged line, so the log shows which path ran.
        MiviRaFaceManager.logger.log(
            Log.DEBUG, "替换操作在删除表盘后安装新表盘"
        )
        viewModel().installWatchFace(deviceRecord, newWatchFace)
    }

    /**
     * 不删除表盘直接安装
     *
     */
    private fun installNewFaceDirectly() {
        MiviRaFaceManager.logger.log(
            Log.DEBUG, "直接安装新表盘"
        )
        viewModel().installWatchFace(deviceRecord, newWatchFace)
    }

    /**
     * Chooses the path from oldWatchFace: when it is null, sets the install texts, shows the
     * default preview and runs the space check before a direct install; otherwise it shows the old
     * face and starts deleting it.
     */
    @SuppressLint("SetTextI18n")
    private fun bindPreview() {
        // 没有旧表盘时直接安装
        if (oldWatchFace == null) {
            statusText().setText(Strings.installWatchFaceStatus)
            val s1 = getString(Strings.installingWatchFace)
            val title = s1 + " : " + newWatchFace.displayName
            titleView().text = title
            showPreview("")
            checkSpaceThen(this::installNewFaceDirectly)
            return
        }
        statusText().setText(Strings.replaceWatchFace)
        MiviRaFaceManager.logger.log(
            Log.DEBUG, "替换操作开始执行删除旧表盘"
        )
        // Re-read into a local so the old face is smart-cast to non-null for the rest of the
        // method.
        val oldWatchFace = this.oldWatchFace ?: return
        val prefix = getString(Strings.deletingWatchFace)
        val s = "$prefix : " + oldWatchFace.displayName
        titleView().text = s

        leftImage().setImageResource(DrawableRes.neutralIcon)
        rightImage().setImageResource(DrawableRes.deleteRightIcon)

        Glide.with(this)
            .load(oldWatchFace.picUrl)
            .circleCrop()
            .into(previewImage())
        // Started before the delete call, so it is visible while waiting for the first delete
        // state.
        progressView().startIndicator(ResourceIds2.deletingIndicator, 3000)
        bindOldFace()
    }

    private fun bindOldFace() {
        // Starts the delete whose states arrive through deleteTask in onDeleteTaskUpdate.
        viewModel().deleteWatchFace(deviceRecord, oldWatchFace)
    }

    /**
     * 检查设备剩余空间足够安装新表盘
     *
     * @param onReady 空间足够或读取空间失败时的回调
     */
    private fun checkSpaceThen(onReady: () -> Unit) {
        // Reads the free bytes on the watch, subtracts the reserve for the device's flash size,
        // and compares the result with the face file plus the compressed background. Example:
        // 2,000,000 B left, a reserve of 1,000,000 B, an 800 KB face (819,200 B) and a 300,000 B
        // background give 1,000,000 B available against 1,119,200 B needed, so a failed task
        // asking for 117 KB is posted.
        BluetoothManager.instance.getWatchSysLeftSize(object : OnWatchOpCallback<Long> {
            override fun onSuccess(leftSize: Long) {
                val watchLeft = leftSize
                val fileSize = newWatchFace.fileSize
                val t1 = System.currentTimeMillis()
                // Compression runs in this callback before the comparison, so the converted
                // background size counts toward the need; it is 0 when there is no background or
                // conversion fails.
                val originSize = compressCustomBackground(newWatchFace.customBgPathOnPhone)
                val t2 = System.currentTimeMillis()
                MiviRaFaceManager.logger.log(
                    Log.DEBUG, "压缩用时 : ${t2 - t1} ms"
                )
                // A missing device record or device gives a flash size of 0, which is still passed
                // to reservedSize.
                val flashSize = deviceRecord?.device?.flashSize ?: 0
                val watchLen = fileSize.toLong()

                val watchLen1024 = watchLen * 1024 // KB 转换为 B

                val available = watchLeft - FlashSizeUtil.reservedSize(flashSize) // 扣除保留空间后的可用空间, 单位: B

                val canInstall = available >= 0L && available >= watchLen1024 + originSize
                MiviRaFaceManager.logger.log(
                    Log.DEBUG, "安装表盘前读取手表剩余空间 : ${watchLeft / 1024}K, 表盘文件大小 : ${fileSize}K, " +
                            "背景图片大小 : ${originSize / 1024}K, 可用空间 : ${available / 1024}K, " +
                            "够用? $canInstall"
                )
                // 剩余空间为 0 时跳过检查
                if (watchLeft != 0L && !canInstall) {
                    // 需要额外释放的空间, 向上取整到 KB
                    val needDeleteSpace = ((watchLen1024 + originSize - available) / 1024 + 1).toInt() // 单位: KB
                    MiviRaFaceManager.logger.log(
                        Log.DEBUG, "空间不足, 需要释放 : $needDeleteSpace KB"
                    )
                    // The shortfall becomes a Failed task set on selectTask, so
                    // onInstallTaskUpdate shows it through showInstallError like any install
                    // failure; displayName must be non-null here or !! throws.
                    val result = TaskState.Failed(InstallError.InsufficientSpace(needDeleteSpace))
                    val task = MiviRaTask(newWatchFace.displayName!!, result)
                    viewModel().selectTask.value = task
                } else
                    onReady()
            }

            // A failed space read does not block anything: installation proceeds as if space were
            // sufficient.
            override fun onFailed(error: BaseError) {
                MiviRaFaceManager.logger.log(
                    Log.DEBUG, "安装表盘前读取手表剩余空间 : ${error}"
                )
                onReady()
            }
        })
    }

    /**
     * 显示表盘预览图并重置进度
     *
     * @param pathOrUrl
     */
    private fun showPreview(pathOrUrl: String) {
        // Switches the side icons to the install pair and resets progress to 0 on every call,
        // including each Preparing update.
        leftImage().setImageResource(DrawableRes.installLeftIcon)
        rightImage().setImageResource(DrawableRes.neutralIcon)
        if (pathOrUrl.isNotEmpty()) {
            val triple = AppContainer.instance.styleProvider().placeholderResources()
            // A new time-based signature on each load bypasses Glide's cache, so a file rewritten
            // under the same path is reloaded; the first placeholder resource shows in the
            // meantime.
            Glide.with(this)
                .load(pathOrUrl)
                .signature(ObjectKey(System.currentTimeMillis()))
                .placeholder(triple.first)
                .circleCrop()
                .into(previewImage())
        } else {
            // An empty path, which also arises when Preparing has no image, shows the bundled
            // default preview.
            Glide.with(this)
                .load(DrawableRes.defaultPreview)
                .into(previewImage())
        }
        progressView().setProgress(0f)
    }

    /**
     * 转换自定义背景图片
     *
     * @param ensureKey
     * @return 转换成功时压缩文件的大小, 否则为 0
     */
    private fun compressCustomBackground(ensureKey: String?): Long {
        // Returns 0 without converting when no background path is given, so faces without a custom
        // background add nothing to the space need.
        if (ensureKey.isNullOrEmpty()) {
            return 0
        }

        val context = AppContainer.instance.context

        // 获取转换文件路径
        val outPath = run {
            // The output keeps only the file name of the converted path and places it in the
            // external cache directory.
            val ensureFilePath = FlashSizeUtil.convertedPathFor(ensureKey)
            val fileName = ensureFilePath.substring(ensureFilePath.lastIndexOf("/") + 1)
            File(context.externalCacheDir, fileName).absolutePath
        }

        // 检查文件大小
        try {
            // This read only logs the size; if it fails, the error is logged and conversion still
            // proceeds.
            val targetSize = File(ensureKey).length()
            Logger.tag("BmpConvert").log(Log.INFO, "自定义背景图片大小 = ${(targetSize) / 1024.0f} KB")
        } catch (e: Exception) {
            Logger.tag("BmpConvert").logThrowable(Log.ERROR, "检查背景图片时异常", e)
        }
        Logger.tag("Juniper").log(Log.INFO,"-enableCustomBg- targetPath = $ensureKey, outPath = $outPath")
        // 获取设备信息
        val deviceInfo = BluetoothManager.instance.run {
            getDeviceInfo(connectedDevice)
        } ?: return 0

        // 根据 SDK 类型获取转换格式
        val convertFileType = SdkTypeMapper.map(deviceInfo.sdkType)
            ?: run {
                Logger.tag("Juniper").log(Log.INFO,"DIY图片转换格式不支持")
                return 0
            }

        val bmpConvert = BmpConvert()

        var compressedSize = 0L
        // 开始转换, 失败时大小为 0
        try {
            // Only a positive result code counts the output size; a non-positive code or an
            // exception leaves 0, and release runs in every case.
            val resultCode = bmpConvert.bitmapConvertBlock(convertFileType, ensureKey, outPath)
            Logger.tag("Juniper").log(Log.INFO,"bitmapConvertBlock result = $resultCode")
            if (resultCode > 0) {
                compressedSize = File(outPath).length()
            }
        } catch (e: Exception) {
        } finally {
            bmpConvert.release()
        }
        try {
            // This second read of the output is only logged, and it happens even when conversion
            // failed.
            val fileSize = File(outPath).length()
            Logger.tag("BmpConvert").log(Log.INFO, "压缩文件大小 = ${(fileSize) / 1024.0f} KB")
        } catch (e: Exception) {
            Logger.tag("BmpConvert").logThrowable(Log.ERROR, "检查压缩文件时异常", e)
        }
        // The output, and the input path with .jpg replaced by .bin, are both handed to
        // BinFiles.keepFile whatever the conversion result.
        BinFiles.keepFile(outPath, "自定义表盘编码结果文件")
        val binTempFile = ensureKey.replace(".jpg", ".bin")
        BinFiles.keepFile(binTempFile, "自定义表盘编码临时文件.bin")
        return compressedSize
    }

    /**
     * 错误弹窗
     * @param message String
     */
    private fun showErrorDialog(message: String) {
        // Returns silently when detached from an activity; otherwise builds a cancelable tip
        // dialog whose button closes it through dismissTipDialog.
        val activity = activity ?: return
        val title = activity.getString(Strings.operationFailed)
        val tipDialog = TipDialog.Builder()
            .setTitle(title)
            .setMessage(message)
            .setWidthRatio(0.85f)
            .setCancelable(true)
            .setButtonColor(ContextCompat.getColor(activity, ColorRes.dialogButton))
            .setButtonText(requireActivity().resources.getString(Strings.confirm))
            .setOnButtonClick((this::dismissTipDialog))
            .build()
        if (!tipDialog.isShow) {
            tipDialog.show(
                parentFragmentManager,
                "install_watch_face_failed_tip_dialog"
            )
        }
    }

    /**
     * Ignores the clicked view and only dismisses the dialog, matching the two parameters of the
     * click listener.
     */
    private fun dismissTipDialog(view: View, dialog: AppDialogFragment) {
        dialog.dismiss()
    }

    /**
     * @param onError
     *  - InsufficientSpace: 携带空间不足的空间大小
     */
    private fun showInstallError(
        onError: TaskState.Failed
    ) {
        // Unsupported and insufficient-space errors go to the install dialog together with the new
        // face; SDK and device-code errors go to the plain error dialog.
        MiviRaFaceManager.logger.log(
            Log.ERROR, "> $onError"
        )
        when (val error = onError.error) {
            InstallError.Unsupported -> {
                val message = "${getString(Strings.cannotInstall)}\n${getString(Strings.unsupportedWatchFace)}"
                installDialog().show(newWatchFace, message)
            }
            is InstallError.InsufficientSpace -> {
                val spaceToDelete = error.kb
                val f01 = spaceToDelete.toString()
                val s1 = getString(Strings.cannotInstall)
                val s2 = getString(Strings.freeSpaceRequired, f01)
                val message = "$s1, $s2"
                installDialog().show(newWatchFace, message)
            }
            is InstallError.SdkError -> {
                val nError = error.error
                // SDK errors are prefixed with [J] and show the code and message, or the generic
                // text when the SDK gave no error object; a null message becomes empty.
                val errorUI = StringBuilder("[J]")
                if (nError == null) {
                    errorUI.append(getString(Strings.genericError))
                } else {
                    errorUI.append(nError.code).append(" : ").append(nError.message ?: "")
                }
                showErrorDialog(errorUI.toString())
            }
            is InstallError.DeviceCode -> {
                // Device codes -7 to -3 and -1 map to specific messages; -2 and any other code get
                // the generic error text.
                val message = when (error.code) {
                    -7 -> getString(Strings.errorDirectoryOpenFailed)
                    -6 -> getString(Strings.errorOpsStatusAdapter)
                    -5 -> getString(Strings.errorFileOpenFailed)
                    -4 -> getString(Strings.errorLowMemory)
                    -3 -> getString(Strings.errorLowSpace)
                    -1 -> getString(Strings.errorIo)
                    else -> getString(Strings.genericError)
                }
                showErrorDialog(message)
            }
        }
    }

    companion object
}
