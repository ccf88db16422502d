package unnamed

import android.content.Context
import android.view.View
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

/**
 * The red dot shown on an entry that has news (a new firmware or app version).
 */
object BadgeHelper {

    fun createBadgeDrawable(context: Context): BadgeDrawable = BadgeDrawable.create(context)

    /** Attaches once the anchor is laid out, when its bounds are known. */
    fun attachBadgeOnLayout(badge: BadgeDrawable, anchor: View) {
        anchor.post { BadgeUtils.attachBadgeDrawable(badge, anchor) }
    }

    fun detachBadgeOnLayout(badge: BadgeDrawable, anchor: View) {
        anchor.post { BadgeUtils.detachBadgeDrawable(badge, anchor) }
    }
}
