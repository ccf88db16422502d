/*
 * Computes a file's MD5 as lowercase hex by streaming it through an okio buffered source in
 * 1024-byte chunks; a null or missing file gives null.
 */
package unnamed

import okio.ByteString.Companion.toByteString
import okio.buffer
import okio.source
import java.io.File
import java.security.MessageDigest

object FileHasher {

    fun computeMd5(file: File?): String? {
        if (file == null || !file.exists()) return null
        val digest = MessageDigest.getInstance("MD5")
        file.source().buffer().use { src ->
            val buf = ByteArray(1024)
            var bytesRead: Int
            while (src.read(buf, 0, buf.size).also { bytesRead = it } != -1) {
                digest.update(buf, 0, bytesRead)
            }
        }
        return digest.digest().toByteString().hex()
    }
}
