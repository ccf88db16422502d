/*
 * Holds a download's source url, target directory and file name, plus mutable total and progress
 * counters, serializable for passing between components.
 */
package unnamed

import java.io.Serializable

class DownloadInfo(
    private val url: String,
    val dir: String,
    val fileName: String,
    var total: Long = 0L,
    var progress: Long = 0L
) : Serializable {

    override fun toString(): String {
        return "DownloadInfo(url='$url', dir='$dir', fileName='$fileName', total=$total, progress=$progress)"
    }
}
