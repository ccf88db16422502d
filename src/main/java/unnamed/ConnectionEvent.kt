package unnamed

/**
 * A connection change handed to [ConnectionListener.onEvent].
 */
class ConnectionEvent(@JvmField val state: Int)
