package unnamed

import android.content.Context
import java.io.File

/**
 * Folders of the app's own files, under the app's external files folder (the internal one when
 * there is no external storage). The tag names the caller in the log.
 */
object FileDirHelper {
    private val LOG = Logger.tag("FileDir")

    /** The folder's path, made when missing. */
    @JvmStatic
    fun getDirPath(tag: String, context: Context, dirName: String): String {
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(root, dirName)
        if (!dir.exists() && !dir.mkdirs()) {
            LOG.log(5, "$tag : cannot make $dir")
        }
        return dir.absolutePath
    }

    /** As [getDirPath], but null when the folder cannot be made. */
    @JvmStatic
    fun tryGetDirPath(tag: String, context: Context, dirName: String): String? =
        getDirPath(tag, context, dirName).takeIf { File(it).isDirectory }
}
