package unnamed

/**
 * 卡包: as the wallet page, for the contact cards of messaging apps.
 */
class CardHolderFragment : WalletFragment() {
    override val targets: List<ShareTarget> get() = MenuItems2.menuItems
    override val title: Int = R.string.card_holder_title
}
