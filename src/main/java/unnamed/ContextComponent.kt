/*
 * A context wrapper that can be built directly from a Context and marks setLifecycleOwner and
 * setViewModelStore final, so subclasses keep the base behaviour of both.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore

open class ContextComponent : BaseContextWrapper {

    constructor(context: Context) : super(context) {}

    final override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner)
    }

    final override fun setViewModelStore(viewModelStore: ViewModelStore) {
        super.setViewModelStore(viewModelStore)
    }
}
