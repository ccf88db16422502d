/*
 * Declares one callback for each lifecycle event, each receiving the ViewLifecycleOwner whose
 * state changed.
 */
package unnamed

interface AppLifecycleObserver : fu1 {
    fun onCreate(owner: ViewLifecycleOwner)
    fun onDestroy(owner: ViewLifecycleOwner)
    fun onPause(owner: ViewLifecycleOwner)
    fun onResume(owner: ViewLifecycleOwner)
    fun onStart(owner: ViewLifecycleOwner)
    fun onStop(owner: ViewLifecycleOwner)
}
