/*
 * Implements AbstractShareDiff with a share sheet that does nothing when asked to show.
 */
package unnamed

import androidx.fragment.app.FragmentManager
import com.mivira.fit.share.AbstractShareDiff

/**
 * 空实现
 */
class NoOpShareDiff : AbstractShareDiff {
    override fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String) {
        // 这里不做任何事情
    }
}
