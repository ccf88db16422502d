package unnamed

/**
 * The function entries of the device tab (grid, menu) and of the mine tab's menu, which
 * BaseDeviceFragment.dispatchFunction and ProfileBaseFragment route.
 */
enum class ChartStore {
    // Device tab
    Health,
    NotifyMessage,
    Alarm,
    Contacts,
    FindWatch,
    More,
    Capture,
    MapNavigation,
    Wallet,
    CardHolder,
    ChatAI,
    Stock,
    OTA,
    FactoryRecovery,
    DeleteWatch,
    BackgroundProtect,
    GeoFence,

    // Mine tab
    About,
    Information,
    Rank,
    Setting,
    Feedback,
    UsageGuideline,
    WechatSport,
    GoogleFit,
}
