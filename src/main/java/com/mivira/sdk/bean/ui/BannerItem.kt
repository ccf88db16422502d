package com.mivira.sdk.bean.ui

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A banner of the health tab as the server sends it: its name, picture and the page it opens
 * (content, a web address); sort orders the banners. Also kept in the local database, so the
 * last banners show before the server answers.
 */
@Entity(tableName = "banner")
data class BannerItem(
    @PrimaryKey
    var id: Long = 0,
    var bannerName: String? = null,
    var imgUrl: String? = null,
    var content: String? = null,
    var sort: Int = 0,
)
