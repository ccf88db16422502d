/*
 * Forwards share-sheet requests to the share implementation supplied by AppDiffProvider, logging
 * any exception it throws instead of letting it escape.
 */
package com.mivira.fit.share

import androidx.lifecycle.MutableLiveData

import androidx.lifecycle.ViewModel
import com.mivira.fit.share.rv.ShareApp
import unnamed.AppDiffProvider
import unnamed.Logger
import androidx.fragment.app.FragmentManager

class ShareViewModel : ViewModel() {
    /**
     * Read once when the view model is constructed, so a later change in the provider is not
     * picked up.
     */
    private val shareDiff : AbstractShareDiff = AppDiffProvider.instance.shareDiff
    val shareAppLiveData = MutableLiveData<ShareApp>()

    fun showShareBottomSheet(fragmentManager: FragmentManager, tag: String) {
        try {
            shareDiff.showShareBottomSheet(fragmentManager, tag)
        } catch (e: Exception) {
            Logger.tag("Share").log(3, "Share Exception : ${e.message}")
        }
    }

    companion object {
        val logger: Logger.LogBuilder = Logger.tag("Social")
    }
}
