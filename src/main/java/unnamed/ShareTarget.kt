package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An app whose QR code can be sent to the watch: its name and icon, the page it belongs to
 * ([type] 1 wallet, 2 card holder) and its [code] within that page.
 */
data class ShareTarget(
    @StringRes val nameRes: Int,
    @DrawableRes val iconRes: Int,
    val type: Byte,
    val code: Byte
)
