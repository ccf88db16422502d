package unnamed

/**
 * Wallet, first app (Alipay): accepts a QR code whose text starts with https://qr.alipay.com/, in any letter case.
 */
class WalletCodeHandler : StringPredicate {
    override fun test(v: String?): Boolean = v?.trim()?.startsWith("https://qr.alipay.com/", ignoreCase = true) == true
}
