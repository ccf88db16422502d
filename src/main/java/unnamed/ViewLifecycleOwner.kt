/*
 * Exposes a Lifecycle through a single read-only property.
 */
package unnamed

import androidx.lifecycle.Lifecycle

interface ViewLifecycleOwner {

    val lifecycle: Lifecycle
}
