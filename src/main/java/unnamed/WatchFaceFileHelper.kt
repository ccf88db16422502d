package unnamed

import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.face.WatchInfo

/** The watch could not list its files. */
class FileListException(val baseError: BaseError) : Exception(baseError.message)

/** The face files the watch lists. */
object WatchFaceFileHelper {
    private val logger = Logger.tag("WatchListSync")

    /** A listed file without a path means the listing is broken. */
    fun validateFileList(files: List<FatFile>) {
        if (files.any { it.path.isNullOrEmpty() }) throw FileListException(BaseError(12288, "bad file list"))
    }

    /** Custom backgrounds (BGP_ files) belong to faces; the rest are faces. */
    fun filterFileList(files: List<FatFile>): List<FatFile> = files.filter { !it.name.startsWith("BGP_", true) }

    /** The read ended; its result is logged. */
    fun releaseFileList(watchInfos: List<WatchInfo>) {
        logger.log(3, "faces read : ${watchInfos.size}")
    }
}

object FileUtils {
    /** "/a/b/BGP_W000" gives "BGP_W000". */
    fun getFileNameByPath(path: String?): String = path?.substringAfterLast('/') ?: ""
}
