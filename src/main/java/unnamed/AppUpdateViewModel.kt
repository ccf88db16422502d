/*
 * Runs an in-app APK update. requestUpgradeConfig stores a newer server config in state and moves
 * to Prepare. checkAndDownloadApk then uses that config's apkUrl to publish a local APK that
 * already exists, or to download one. Every step mutates one shared UpgradeState and re-posts that
 * same instance to stateLiveData, and finished APK files go to apkFileLiveData. Every failure path
 * ends in onUpgradeFailed, which records Stop/Failed only once.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_rcsp.util.WatchFileUtil
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import java.io.File

class AppUpdateViewModel(application: Application): BaseViewModel(application) {
    companion object {
        private val logger = Logger.tag("AppUpdate")
    }

    val stateLiveData = MutableLiveData<UpgradeState>()
    /**
     * Shared mutable state: fields set by earlier steps, such as config, stay in place until a
     * later step overwrites them.
     */
    val state = UpgradeState()
    /**
     * 接收到下载完成的安装包
     */
    val apkFileLiveData = MutableLiveData<File>()

    private val downloadManager: DownloadManager =
        application.getSystemService(Activity.DOWNLOAD_SERVICE) as DownloadManager

    /**
     * 检查并下载安装包
     * */
    fun checkAndDownloadApk() {
        // Config is filled only by a successful requestUpgradeConfig, so calling this first fails
        // with a generic message.
        val config = state.config
        if (config == null) {
            onUpgradeFailed(msg="下载安装包异常")
            return
        }

        val apkUrl = config.apkUrl
        val fileName = WatchFileUtil.getFileName(apkUrl)
        val dir = FileDirHelper.tryGetDirPath("AboutViewModel.checkUpdate",
            AppContainer.getInstance().application,
            "upgrade")
        if (!dir.isNullOrEmpty()) {
            val apkFilePath = "$dir/$fileName"
            logger.log(4, "download : fileName = $fileName, apkFilePath = $apkFilePath")
            val apkFile = File(apkFilePath)
            // The check looks for the final name without .tmp, so only a finished and renamed
            // download is reused; an existing app.apk skips the network.
            if (apkFile.exists()) {
                logger.log(4, "文件存在, 直接安装")
                publishApkFile(apkFile)
            } else {
                logger.log(4, "文件不存在, 开始下载")
                downloadApk(apkUrl, dir, fileName)
            }
        } else {
            onUpgradeFailed(msg="下载安装包异常")
        }
    }

    /**
     * 下载安装包
     * */
    fun downloadApk(apkUrl: String, dir: String, fileName: String) {
        // The download is written as fileName plus .tmp, e.g. app.apk.tmp, and onSuccess strips
        // the suffix, so an unfinished file never has the name checkAndDownloadApk reuses.
        val targetName = "$fileName.tmp"
        FileDownloader.getInstance()
            .context(AppContainer.getInstance().application)
            .folder(dir)
            .fileName(targetName)
            .url(apkUrl)
            .start(object : ListBaseViewModel() {
                override fun onStart() {
                    super.onStart()
                    logger.log(3, "下载结束之后")
                }

                override fun onFailure(e: Throwable) {
                    logger.log(6, "下载失败 : " + (e.message ?: "unknown"))
                    onUpgradeFailed(msg = "下载APK失败")
                }

                override fun onProgress(progress: Long, total: Long) {
                    super.onProgress(progress, total)
                    // Long division before toFloat truncates to a whole percent: 512 of 2048 gives
                    // 25.0, and 1 of 3 gives 33.0.
                    val progressF = (100 * progress / total).toFloat()
                    logger.log(3, "下载APK进度 : $progress/$total = $progressF")
                    state.stage = UpgradeStage.Download
                    state.progress = progressF
                    stateLiveData.value = state
                }

                override fun onFinish() {
                    super.onFinish()
                    logger.log(3, "下载开始")
                }

                override fun onSuccess(downloadInfo: DownloadInfo?) {
                    logger.log(3, "下载完成 : $downloadInfo")
                    if (downloadInfo == null) {
                        logger.log(6, "downloadInfo is null")
                        onUpgradeFailed(msg="下载APK失败")
                        return
                    }
                    var targetFileName = downloadInfo.fileName
                    val targetDir = downloadInfo.dir
                    // Renames app.apk.tmp to app.apk; targetFileName takes the plain name whatever
                    // renameTo returns, and that result is only logged.
                    if (targetFileName.endsWith(".tmp")) {
                        val normalName = targetFileName.substring(0, targetFileName.length - ".tmp".length)
                        val toFile = File(targetDir, normalName)
                        val fromFile = File(targetDir, targetFileName)
                        val result = fromFile.renameTo(toFile)
                        logger.log(4, "rename from $fromFile to $toFile result = $result")
                        targetFileName = normalName
                    }
                    // Only names ending in .apk are published, but the stage becomes Stop with
                    // Success either way.
                    if (targetFileName.endsWith(".apk")) {
                        val file = File(targetDir, targetFileName)
                        publishApkFile(file)
                    }
                    state.stage = UpgradeStage.Stop
                    state.result = UpgradeResult.Success
                    stateLiveData.value = state
                }

            })

    }

    /**
     * Fails with code -1 and the upgrade_unavailable string; it is used when no newer version
     * exists or the config request fails.
     */
    fun failWithDefaultMessage() {
        val message = AppContainer.getInstance().application.getString(StringResourceIds.upgrade_unavailable)
        onUpgradeFailed(msg = message)
    }

    /**
     * 升级安装失败
     * */
    fun onUpgradeFailed(code: Int = -1, msg: String) {
        Logger.tag("Upgrade").log(6, "-onUpgradeFailed- code : $code,  msg : $msg")
        // Once any Stop is posted, for success or failure, later failures return here; the posted
        // value is the state object itself, so this reads state.stage. Before the first post the
        // value is null.
        if (stateLiveData.value?.stage == UpgradeStage.Stop) {
            return
        }
        state.stage = UpgradeStage.Stop
        state.result = UpgradeResult.Failed
        state.error = BaseError(code, msg)
        state.progress = 0f
        stateLiveData.value = state
    }

    /**
     * 请求升级配置
     * */
    fun requestUpgradeConfig() {
        val api = ApiClient.createDeviceApi()
        val itemInfo = AppVersion.current()
        val call = api.getUpgradeMsgCall(ApkType.Android.getCode(), itemInfo.appType,
            itemInfo.level, "", "")
        call.enqueue(object : ApiCallback<UpgradeConfig>(logger, "APK-检查更新") {
            override fun onSuccess(data: UpgradeConfig?) {
                logger.log(4, "$name success : $data")
                // The server version must be strictly above the installed level: 12 over 11 moves
                // to Prepare, while 11 over 11 or a null body falls to failWithDefaultMessage.
                if (data != null && data.versionCode > itemInfo.level) {
                    state.stage = UpgradeStage.Prepare
                    state.config = data
                    stateLiveData.value = state
                } else {
                    failWithDefaultMessage()
                }

            }

            override fun onHttpError(errorCode: Int, errorMsg: String?) {
                super.onHttpError(errorCode, errorMsg)
                failWithDefaultMessage()
            }

            override fun onServerError(errorCode: Int, errorMsg: String?) {
                super.onServerError(errorCode, errorMsg)
                failWithDefaultMessage()
            }
        })
    }

    fun publishApkFile(file: File) {
        apkFileLiveData.value = file
    }
}
