/*
 * Fetches watch face records from the server by uuid and downloads a face file, reporting both
 * through caller callbacks. requestFaceFiles joins the uuids into one query and passes the
 * response to FaceFilesCallback, which marks each face and hands the list to the WatchFaceManager
 * before notifying FaceListCallback. downloadWatchFace starts a FileDownloader job whose
 * WatchFaceDownloadListener checks the file's MD5 when it can, then calls DownloadCallback with
 * the absolute path or an error code. Nothing is cached, and empty input or an empty response ends
 * the flow without any callback.
 */
package unnamed

import android.os.Build
import com.jieli.jl_bt_ota.util.FileUtil
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile
import java.io.File

object FaceQueryRepository {

    /**
     * 日志标签
     */
    private val tag = Logger.tag("FaceQuery")

    /**
     * 查询表盘文件列表
     */
    fun requestFaceFiles(
            record: MiviRaDeviceRecord?,
            repo: WatchFaceManager,
            faces: List<WatchFace>?,
            callback: FaceListCallback?
    ) {
        val sn = record?.device?.sn
        // A missing sn or an empty face list returns silently, so the callback is never called in
        // these cases.
        if (sn.isNullOrEmpty()) return
        if (faces.isNullOrEmpty()) return

        // The uuids are joined with commas; for example, faces a and b give "a,b".
        val faceIds = faces.joinToString(",") { it.uuid }
        val call = ApiClient.createDeviceApi().queryWatchFaceByUuids(faceIds)
        call.enqueue(FaceFilesCallback(sn, repo, callback,record,tag))
    }

    fun downloadWatchFace(
            record: MiviRaDeviceRecord,
            watchFace: WatchFace,
            fileUrl: String,
            downloadFolder: String,
            fileName: String,
            callback: DownloadCallback?
    ) {
        // The download runs with the SDK's application context rather than a context from the
        // caller.
        val appCtx = SdkManager.getInstance().application
        FileDownloader.getInstance().context(appCtx)
                .folder(downloadFolder)
                .fileName(fileName)
                .url(fileUrl)
                .extra(null)
                .start(WatchFaceDownloadListener(watchFace, callback, record))
    }

    interface DownloadCallback {
        /**
         * 下载完成
         * @param path 已下载到本地的文件绝对路径
         */
        fun onDownloaded(record: MiviRaDeviceRecord, face: WatchFace, path: String)

        /**
         * 下载失败
         * @param errorCode 错误码
         */
        fun onDownloadFailed(record: MiviRaDeviceRecord, face: WatchFace, errorCode: Int)
    }

    private class WatchFaceDownloadListener(
            private val face: WatchFace,
            private val callback: DownloadCallback?,
            private val record: MiviRaDeviceRecord
    ) : ListBaseViewModel() {

        override fun onStart() {
            tag.log(3, "下载表盘结束")
        }

        override fun onFailure(throwable: Throwable) {
            tag.log(6, "" + throwable.message)
            // Every download failure is reported with error code -1.
            callback?.onDownloadFailed(
                    record,
                    face,
                    -1
            )
        }

        override fun onProgress(bytesDownloaded: Long, bytesTotal: Long) {
        }

        override fun onFinish() {
            tag.log(3, "开始下载表盘")
        }

        override fun onSuccess(tq: DownloadInfo?) {
            tag.log(
                    4,
                    "表盘下盘完毕 : ${tq}"
            )
            // A null result returns without calling the callback.
            if (null == tq) return
            val localFile = File(tq.dir, tq.fileName)
            // 校验文件完整性
            val verified = try {
                val expect = face.fileMd5
                // The MD5 is compared only on API 29 (Q) and above, and only when the face carries
                // an expected value; otherwise the file counts as verified.
                if (expect.isNullOrEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    true
                } else {
                    val actual = FileHasher.computeMd5(localFile)
                    expect.equals(actual, ignoreCase = true)
                }
            } catch (e: Exception) {
                // An error while hashing counts as a failed check.
                tag.log(4, "" + e.message)
                false
            }
            val absoluteFilePath = localFile.absolutePath
            tag.log(
                    4,
                    "-downloadWatch- result = $absoluteFilePath" + if (verified) "" else ""
            )
            if (verified) {
                callback?.onDownloaded(
                        record,
                        face,
                        absoluteFilePath
                )
            } else {
                // A file that fails the MD5 check is deleted before -5 is reported, so no
                // mismatched file stays in the download folder.
                FileUtil.deleteFile(localFile)
                callback?.onDownloadFailed(
                        record,
                        face,
                        -5,
                )
            }

        }
    }

    private class FaceFilesCallback(
            private val sn: String,
            private val repo: WatchFaceManager,
            private val callback: FaceListCallback?,
            private val record: MiviRaDeviceRecord?,
            tag: Logger.LogBuilder
    ) : ApiCallback<List<WatchFace>>(tag, "") {

        override fun onSuccess(faces: List<WatchFace>?) {
            tag.log(3, "$name success : $faces")
            // An empty or null response stops here, so FaceListCallback is not called.
            if (faces.isNullOrEmpty()) return
            for (face in faces) {
                val name = face.name
                // Each face gets a WatchFaceFile built from its name and an empty second argument,
                // and localStatus 1, before the whole list goes to updateFaceList.
                face.watchFile = WatchFaceFile(name, "")
                face.localStatus = 1
                tag.log(3, "$sn" + face)
            }
           repo.updateFaceList(faces)
            callback?.onFaceListReady(record, repo)
        }
    }

    interface FaceListCallback {
        /**
         * 表盘文件列表准备完成
         */
        fun onFaceListReady(record: MiviRaDeviceRecord?, repo: WatchFaceManager)
    }
}
