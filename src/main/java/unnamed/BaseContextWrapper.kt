package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore

/**
 * A context that can also carry the lifecycle owner and view model store of the screen it was
 * made for.
 */
open class BaseContextWrapper(base: Context) : ContextWrapper(base) {

    private var owner: LifecycleOwner? = null

    private var store: ViewModelStore? = null

    fun getLifecycleOwner(): LifecycleOwner? = owner

    fun getViewModelStore(): ViewModelStore? = store

    open fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        owner = lifecycleOwner
    }

    open fun setViewModelStore(viewModelStore: ViewModelStore) {
        store = viewModelStore
    }

    companion object {

        /**
         * Wraps an activity's base context; null stays null.
         */
        @JvmStatic
        fun wrap(newBase: Context?): Context? {
            return if (newBase == null) null else BaseContextWrapper(newBase)
        }
    }
}
