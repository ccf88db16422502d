/*
 * Converts a file-scheme Uri to a File; other schemes, or a null path, throw.
 */
package unnamed

import android.net.Uri
import java.io.File

public fun Uri.toFile(): File {
    require(scheme == "file") { "Uri lacks 'file' scheme: $this" }
    return File(requireNotNull(path) { "Uri path is null: $this" })
}
