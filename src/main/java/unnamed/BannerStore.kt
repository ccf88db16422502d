package unnamed

import com.mivira.sdk.bean.ui.BannerItem

interface BannerStore {
    fun insertAll(entities: List<BannerItem>): List<Long>

    /**
     * Both the list and its items may be null.
     */
    val all: List<BannerItem?>?

    fun clear()
}
