/*
 * Lifecycle observer whose six callbacks each default to an empty body, so implementers override
 * only the ones they need.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner

/**
 * 生命周期观察者，各回调默认为空实现
 */
public interface AppLifecycleObserver {

    public fun onCreate(owner: LifecycleOwner){}

    public fun onStart(owner: LifecycleOwner){}

    public fun onResume(owner: LifecycleOwner){}

    public fun onPause(owner: LifecycleOwner){}

    public fun onStop(owner: LifecycleOwner){}

    public fun onDestroy(owner: LifecycleOwner){}
}
