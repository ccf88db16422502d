/*
 * Stores the given owner, which may be null, in the view's tag under ViewTagIds.TAG_ID.
 */
package unnamed

import android.view.View

fun View.bindTag(owner: SavedStateOwner?) {
    this.setTag(ViewTagIds.TAG_ID, owner)
}
