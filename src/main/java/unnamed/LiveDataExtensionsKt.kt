/*
 * Provides two LiveData operators built on MediatorLiveData. Each one adds sources to the output,
 * so upstream values are only forwarded while the output has active observers.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <X : Any?> LiveData<X>.distinctUntilChanged(): LiveData<X> {
    // If the source has no value yet, the first emission is always forwarded, even null. If the
    // source already has a value, the output starts with that value and later equal values are
    // dropped.
    var first = true
    val outputLiveData = if (isInitialized) {
        first = false
        MediatorLiveData<X>(value)
    } else {
        MediatorLiveData<X>()
    }

    outputLiveData.addSource(this) { x ->
        val current = outputLiveData.value
        if (first || (current === null && x !== null) || (current !== null && current != x)) {
            first = false
            outputLiveData.value = x
        }
    }
    return outputLiveData
}

fun <X : Any?, Y : Any?> LiveData<X>.switchMap(
    transform: (X) -> LiveData<Y>?
): LiveData<Y> {
    // This field stays null after the initial seeding, so the first source callback calls
    // transform again and attaches the returned LiveData.
    var liveData: LiveData<Y>? = null
    val outputLiveData = if (isInitialized) {
        @Suppress("UNCHECKED_CAST")
        val initialLiveData = transform(value as X)
        if (initialLiveData !== null && initialLiveData.isInitialized) {
            MediatorLiveData<Y>(initialLiveData.value)
        } else {
            MediatorLiveData<Y>()
        }
    } else {
        MediatorLiveData<Y>()
    }

    outputLiveData.addSource(this) { x ->
        val newLiveData = transform(x)
        // If transform returns the same instance, the current subscription is kept. If it returns
        // null, the old source is detached and the output keeps its last value.
        if (liveData !== newLiveData) {
            liveData?.let { liveData -> outputLiveData.removeSource(liveData) }
            liveData = newLiveData
            liveData?.let { liveData ->
                outputLiveData.addSource(liveData) { y ->
                    outputLiveData.value = y
                }
            }
        }
    }
    return outputLiveData
}
