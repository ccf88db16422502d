package unnamed

/**
 * Base of the sport record pages: the app's base fragment.
 */
typealias BaseSportFragment = BaseFragment
