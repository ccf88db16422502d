package com.mivira.fit.share

import unnamed.u51

/**
 * Build-specific share behaviour; ShareViewModel gets its instance from AppDiffProvider.
 */
interface AbstractShareDiff  {
    fun showShareBottomSheet(fragmentManager: u51, tag : String)
}
