package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Posts the phone-search state to the screens, so a search that times out closes the dialog.
 */
class SearchStateListener(private val state: MutableLiveData<Boolean>) : SearchManager.OnSearchListener {

    override fun onSearchStateChanged(searching: Boolean) {
        state.postValue(searching)
    }
}
