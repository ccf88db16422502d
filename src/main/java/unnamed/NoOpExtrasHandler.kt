/*
 * Extras handler that ignores every bundle it receives.
 */
package unnamed

import android.content.Context
import android.os.Bundle

object NoOpExtrasHandler : ExtrasHandler {
    override fun handle(context: Context, extras: Bundle) {
        // No-op
    }
}
