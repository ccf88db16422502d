package unnamed;

/** Layout ids read by name. */
public final class LayoutRes {
    // Health card selection
    public static int itemCardSelector = R.layout.item_card_selector;
}
