/*
 * Defines the fixed set of message-syncing apps as shared constant instances, each pairing a
 * string resource, a drawable resource, one or more Android package names and an integer flag. Two
 * lists hold them in the same order, one without OTHER and one with OTHER last. The lists and
 * accessors hand out these same instances, not copies, so the mutable choose field and the mutable
 * package lists are state shared by every caller holding them.
 */
package unnamed

/**
 * 能同步消息的应用
 * */
data class MessageSyncApp(
    val name: Int,
    val icon: Int,
    val packageNameList: MutableList<String>,
    val flag: Int,
    var choose: Boolean = false
) {
    /**
     * Because this is a data class, equality covers all five properties, so a copy whose choose
     * differs is not equal to WECHAT or to any other entry.
     */
    companion object {
        val WECHAT = MessageSyncApp(
            StringResourceIds.sync_app_wechat,
            DrawableRes.ic_sync_app_wechat,
            arrayListOf("com.tencent.mm"),
            0x02
        )

        val QQ = MessageSyncApp(
            StringResourceIds.sync_app_qq,
            DrawableRes.ic_sync_app_qq,
            arrayListOf("com.tencent.mobileqq"),
            0x03
        )

        /**
         * SMS is the only entry with several package names, and all seven share its single flag
         * 0x01.
         */
        val SMS = MessageSyncApp(
            StringResourceIds.sync_app_sms,
            DrawableRes.ic_sync_app_sms,
            arrayListOf(
                "com.android.mms",
                "com.samsung.android.messaging",
                "com.android.messaging",
                "com.hihonor.mms",
                "com.huawei.android.mms",
                "com.vivo.sms",
                "com.android.mms.service"
            ),
            0x01
        )

        val WHATSAPP = MessageSyncApp(
            StringResourceIds.sync_app_whatsapp,
            DrawableRes.ic_sync_app_whatsapp,
            arrayListOf("com.whatsapp"),
            0x05
        )

        val FACEBOOK = MessageSyncApp(
            StringResourceIds.sync_app_facebook,
            DrawableRes.ic_sync_app_facebook,
            arrayListOf("com.facebook.katana"),
            0x06
        )
        val TWITTER = MessageSyncApp(
            StringResourceIds.sync_app_twitter,
            DrawableRes.ic_sync_app_twitter,
            arrayListOf("com.twitter.android"),
            0x07
        )
        val SKYPE = MessageSyncApp(
            StringResourceIds.sync_app_skype,
            DrawableRes.ic_sync_app_skype,
            arrayListOf("com.skype.raider"),
            0x08
        )
        val VIBER = MessageSyncApp(
            StringResourceIds.sync_app_viber,
            DrawableRes.ic_sync_app_viber,
            arrayListOf("com.viber.voip"),
            0x09
        )
        val INSTAGRAM = MessageSyncApp(
            StringResourceIds.sync_app_instagram,
            DrawableRes.ic_sync_app_instagram,
            arrayListOf("com.instagram.android"),
            0x0a
        )
        val LINKEDIN = MessageSyncApp(
            StringResourceIds.sync_app_linkedin,
            DrawableRes.ic_sync_app_linkedin,
            arrayListOf("com.linkedin.android"),
            0x0b
        )
        val MESSENGER = MessageSyncApp(
            StringResourceIds.sync_app_messenger,
            DrawableRes.ic_sync_app_messenger,
            arrayListOf("com.facebook.orca"),
            0x0c
        )

        val SNAPCHAT = MessageSyncApp(
            StringResourceIds.sync_app_snapchat,
            DrawableRes.ic_sync_app_snapchat,
            arrayListOf("com.snapchat.android"),
            0x0d
        )

        val LINE = MessageSyncApp(
            StringResourceIds.sync_app_line,
            DrawableRes.ic_sync_app_line,
            arrayListOf("jp.naver.line.android"),
            0x0e
        )

        val KAKAO = MessageSyncApp(
            StringResourceIds.sync_app_kakao,
            DrawableRes.ic_sync_app_kakao,
            arrayListOf("com.kakao.talk"),
            0x0f
        )

        /**
         * OTHER belongs only to ALL_SYNC_APPS, so it is left out of SYNC_APPS and out of
         * getSyncApps().
         */
        val OTHER = MessageSyncApp(
            StringResourceIds.sync_app_other,
            DrawableRes.ic_sync_app_other,
            arrayListOf(""),
            0x00
        )

        /**
         * List order follows this literal, not the flag values: WECHAT (0x02) comes before SMS
         * (0x01).
         */
        val SYNC_APPS = listOf(
            WECHAT, QQ, SMS, WHATSAPP, FACEBOOK, TWITTER, SKYPE, VIBER, INSTAGRAM, LINKEDIN, MESSENGER, SNAPCHAT, LINE, KAKAO
        )

        val ALL_SYNC_APPS = listOf(
            WECHAT, QQ, SMS, WHATSAPP, FACEBOOK, TWITTER, SKYPE, VIBER, INSTAGRAM, LINKEDIN, MESSENGER, SNAPCHAT, LINE, KAKAO, OTHER
        )

        @JvmStatic
        fun getSyncApps(): List<MessageSyncApp> = SYNC_APPS

        fun getSmsApp() = SMS
    }
}
