/*
 * Implements the share contract with an empty body that does nothing.
 */
package com.mivira.fit.share

import androidx.fragment.app.FragmentManager

object ShareDiffNo : AbstractShareDiff {
    override fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String) {
    }
}
