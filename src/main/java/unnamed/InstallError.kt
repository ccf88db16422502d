package unnamed

import android.content.Context
import com.jieli.jl_rcsp.model.base.BaseError

/**
 * Why installing (or deleting) a watch face failed.
 */
sealed class InstallError(message: String) : Exception(message) {
    /** The watch cannot show this face. */
    object Unsupported : InstallError("unsupported")

    /** The watch lacks kb kilobytes of space for the face. */
    class InsufficientSpace(val kb: Int) : InstallError("insufficient space: $kb KB")

    /** The watch's SDK reported an error. */
    class SdkError(val error: BaseError?) : InstallError("sdk error: $error")

    /** The watch answered with a result code (-1 to -7). */
    class DeviceCode(val code: Int) : InstallError("device code $code")
}

/**
 * The text a failed watch-face task shows.
 */
object ErrorMessages {
    fun format(context: Context, error: Exception?): String = when (error) {
        null -> ""
        is InstallError.Unsupported -> context.getString(Strings.unsupportedWatchFace)
        is InstallError.InsufficientSpace -> context.getString(Strings.freeSpaceRequired, error.kb.toString())
        is InstallError.SdkError -> error.error?.let { "${it.code} : ${it.message ?: ""}" } ?: context.getString(Strings.genericError)
        is InstallError.DeviceCode -> "${context.getString(Strings.genericError)} (${error.code})"
        else -> error.message ?: context.getString(Strings.genericError)
    }
}
