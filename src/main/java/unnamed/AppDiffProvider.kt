package unnamed

import com.mivira.fit.share.AbstractShareDiff
import com.mivira.fit.share.ShareSheetDiff

/**
 * The behaviour that differs between builds of the app. This build shares through a share sheet.
 */
class AppDiffProvider private constructor() {

    val shareDiff: AbstractShareDiff = ShareSheetDiff

    companion object {
        val instance = AppDiffProvider()
    }
}
