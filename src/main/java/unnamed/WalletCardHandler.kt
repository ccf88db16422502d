package unnamed

/**
 * Wallet, second app (WeChat Pay): accepts a QR code whose text starts with wxp://, in any letter case.
 */
class WalletCardHandler : StringPredicate {
    override fun test(v: String?): Boolean = v?.trim()?.startsWith("wxp://", ignoreCase = true) == true
}
