/*
 * ViewModel holding string-keyed SavedStateHandle stores that survive configuration changes.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.SavedStateHandle

class StateHolderViewModel : ViewModel() {

    val stores: MutableMap<String, SavedStateHandle> = mutableMapOf()
}
