/*
 * Declares the one operation for showing a share bottom sheet.
 */
package com.mivira.fit.share

import androidx.fragment.app.FragmentManager

interface AbstractShareDiff  {
    fun showShareBottomSheet(fragmentManager: FragmentManager, tag : String)
}
