package unnamed

import java.io.File

/** The files made while converting a photo face's background, kept for the log. */
object BinFiles {
    private val logger = Logger.tag("BmpConvert")

    fun keepFile(path: String, description: String) {
        val file = File(path)
        logger.log(4, "$description : $path, exists = ${file.isFile}, size = ${file.length()}")
    }
}

/** The bitmap format the watch's chip family (its SDK type) takes; null for one the app cannot convert to. */
object SdkTypeMapper {
    fun map(sdkType: Int): Int? = when (sdkType) {
        0, 1 -> 1
        2, 3 -> 2
        else -> null
    }
}
