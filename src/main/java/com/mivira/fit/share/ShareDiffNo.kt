package com.mivira.fit.share

import unnamed.u51

/**
 * Variant where showing the share sheet does nothing at all.
 */
object ShareDiffNo : AbstractShareDiff {
    override fun showShareBottomSheet(fragmentManager: u51, tag: String) {
    }
}
