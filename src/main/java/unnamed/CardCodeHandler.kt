package unnamed

/**
 * Card holder, first app (WeChat contact card): accepts a QR code whose text starts with https://u.wechat.com/, in any letter case.
 */
class CardCodeHandler : StringPredicate {
    override fun test(v: String?): Boolean = v?.trim()?.startsWith("https://u.wechat.com/", ignoreCase = true) == true
}
