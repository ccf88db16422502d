package com.mivira.sdk.bean.ui.mine

/**
 * One entry of the user guide: its title and the page (h5Url) that explains it.
 */
class UsageGuideline {
    var id: Long = 0
    var title: String? = null
    var h5Url: String? = null
}
