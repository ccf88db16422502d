package unnamed

/**
 * One event a view model hands to its screen: what happened and an optional value.
 */
class ViewEvent(val what: Int, val value: Any? = null)
