package unnamed

import com.mivira.fit.share.AbstractShareDiff
import com.mivira.fit.share.ShareDiffNo

/**
 * The behaviour that differs between builds of the app. This build has no share sheet.
 */
class AppDiffProvider private constructor() {

    val shareDiff: AbstractShareDiff = ShareDiffNo

    companion object {
        val instance = AppDiffProvider()
    }
}
