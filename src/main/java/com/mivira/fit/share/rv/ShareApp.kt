/*
 * Pairs a name resource and an icon resource with the Share implementation that row uses.
 */
package com.mivira.fit.share.rv

import com.mivira.fit.share.Share

data class ShareApp(
    val nameRes : Int,
    val iconRes : Int,
    val shareImpl: Share
) {

}
