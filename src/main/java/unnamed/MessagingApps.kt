/*
 * Holds one MessageSyncApp per messaging source and two fixed lists of them. Each entry pairs a
 * string resource, an icon and a mutable list of Android package names with an integer that is
 * different for each entry. The lists share the same entry objects, so a change made through one
 * entry is seen through both lists.
 */
package unnamed

object MessagingApps {
    @JvmField
    val WECHAT =
        MessageSyncApp(StringResourceIds.wechat, DrawableRes.icWechat, mutableListOf("com.tencent.mm"), 2)
    @JvmField
    val QQ =
        MessageSyncApp(StringResourceIds.qq, DrawableRes.icQq, mutableListOf("com.tencent.mobileqq"), 3)
    /**
     * Three package names, so this one entry covers several system messaging apps.
     */
    @JvmField
    val SMS = MessageSyncApp(
        StringResourceIds.sms, DrawableRes.icSms, mutableListOf(
            "com.android.mms",
            "com.samsung.android.messaging",
            "com.android.messaging"
        ), 1
    )
    @JvmField
    val WHATSAPP =
        MessageSyncApp(StringResourceIds.whatsapp, DrawableRes.icWhatsapp, mutableListOf("com.whatsapp"), 5)
    @JvmField
    val FACEBOOK =
        MessageSyncApp(StringResourceIds.facebook, DrawableRes.icFacebook, mutableListOf("com.facebook.katana"), 6)
    @JvmField
    val TWITTER =
        MessageSyncApp(StringResourceIds.twitter, DrawableRes.icTwitter, mutableListOf("com.twitter.android"), 7)
    @JvmField
    val SKYPE =
        MessageSyncApp(StringResourceIds.skype, DrawableRes.icSkype, mutableListOf("com.skype.raider"), 8)
    @JvmField
    val VIBER =
        MessageSyncApp(StringResourceIds.viber, DrawableRes.icViber, mutableListOf("com.viber.voip"), 9)
    @JvmField
    val INSTAGRAM =
        MessageSyncApp(StringResourceIds.instagram, DrawableRes.icInstagram, mutableListOf("com.instagram.android"), 10)
    @JvmField
    val LINKEDIN =
        MessageSyncApp(StringResourceIds.linkedin, DrawableRes.icLinkedin, mutableListOf("com.linkedin.android"), 11)
    @JvmField
    val MESSENGER =
        MessageSyncApp(StringResourceIds.messenger, DrawableRes.icMessenger, mutableListOf("com.facebook.orca"), 12)
    @JvmField
    val SNAPCHAT =
        MessageSyncApp(StringResourceIds.snapchat, DrawableRes.icSnapchat, mutableListOf("com.snapchat.android"), 13)
    @JvmField
    val LINE =
        MessageSyncApp(StringResourceIds.line, DrawableRes.icLine, mutableListOf("jp.naver.line.android"), 14)
    /**
     * This entry and UNKNOWN_APP carry a single empty string in place of a package name.
     */
    @JvmField
    val OTHER_MESSAGING =
        MessageSyncApp(StringResourceIds.otherMessaging, DrawableRes.icOtherMessaging, mutableListOf(""), 15)
    @JvmField
    val UNKNOWN_APP = MessageSyncApp(StringResourceIds.unknownApp, DrawableRes.icUnknownApp, mutableListOf(""), 0)
    
    /**
     * Has 14 entries and leaves out UNKNOWN_APP. Properties of an object are set up in declaration
     * order, so both lists must stay below the entries they use.
     */
    @JvmField
    val MESSAGING_APPS = listOf(
        WECHAT,
        QQ,
        SMS,
        WHATSAPP,
        FACEBOOK,
        TWITTER,
        SKYPE,
        VIBER,
        INSTAGRAM,
        LINKEDIN,
        MESSENGER,
        SNAPCHAT,
        LINE,
        OTHER_MESSAGING
    )
    
    /**
     * The same order as MESSAGING_APPS, with UNKNOWN_APP appended as the 15th and last entry.
     */
    @JvmField
    val MESSAGING_APPS_WITH_UNKNOWN = listOf(
        WECHAT,
        QQ,
        SMS,
        WHATSAPP,
        FACEBOOK,
        TWITTER,
        SKYPE,
        VIBER,
        INSTAGRAM,
        LINKEDIN,
        MESSENGER,
        SNAPCHAT,
        LINE,
        OTHER_MESSAGING,
        UNKNOWN_APP
    )
    
    @JvmStatic
    fun getMessagingApps(): List<MessageSyncApp> {
        return MESSAGING_APPS
    }
    
    fun getExtendedMessagingApps(): List<MessageSyncApp> {
        return MESSAGING_APPS_WITH_UNKNOWN
    }
}
