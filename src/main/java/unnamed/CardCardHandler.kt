package unnamed

/**
 * Card holder, second app (QQ contact card): accepts a QR code whose text starts with https://qm.qq.com/, in any letter case.
 */
class CardCardHandler : StringPredicate {
    override fun test(v: String?): Boolean = v?.trim()?.startsWith("https://qm.qq.com/", ignoreCase = true) == true
}
