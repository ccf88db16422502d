package unnamed

import android.content.Context
import android.os.Bundle

/**
 * Handles the extras a page was opened with.
 */
interface ExtrasHandler {
    fun handle(context: Context, extras: Bundle)
}
