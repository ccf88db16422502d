/*
 * Callback interface told when a connection starts and given each connection event, which may be
 * null.
 */
package unnamed

interface ConnectionListener {
    fun onStart()
    fun onEvent(connectionEvent: ConnectionEvent?)
}
