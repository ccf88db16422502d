package unnamed

/**
 * Pages and art the sport tab hands on to. A page is named by class name and looked up when
 * asked for, so a page that is not part of the build yields null and nothing is opened.
 */
object ActivityProviderFetcher {

    fun interface PageProvider {
        fun pageClass(): Class<*>?
    }

    fun interface AvatarConfig {
        fun defaultAvatarRes(): Int
    }

    /**
     * The records of one sport type; it reads the type's index from "sport_index".
     */
    fun sportDetailPage(): PageProvider? = PageProvider {
        runCatching { Class.forName("unnamed.SportRecordFragment") }.getOrNull()
    }

    /**
     * One sport record; it reads the record from "key_record_detail".
     */
    fun recordDetailPage(): PageProvider? = PageProvider {
        runCatching { Class.forName("unnamed.SportRecordDetailFragment") }.getOrNull()
    }

    /**
     * The avatar shown while the user's picture loads or when there is none.
     */
    fun avatarConfig(): AvatarConfig = AvatarConfig { R.drawable.icon_account }
}
