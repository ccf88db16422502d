package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * Implementers provide a savedStateRegistry of type SavedStateRegistry in addition to what LifecycleOwner requires.
 */
interface gd3 : LifecycleOwner {
    val savedStateRegistry: SavedStateRegistry
}
