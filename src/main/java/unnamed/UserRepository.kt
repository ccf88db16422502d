package unnamed

import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.ui.mine.MedalInfo

/**
 * The signed-in user's account data shared by the pages: the medals of the mine page, and what
 * follows a deleted account.
 */
class UserRepository {

    private val medalList = MutableLiveData<List<MedalInfo>?>()

    fun getMedalList(): MutableLiveData<List<MedalInfo>?> = medalList

    /** The account is gone on the server: the session ends and the login page opens. */
    fun onAccountDeleted() {
        TokenManager.saveCid(null)
        medalList.postValue(null)
        AppRouter.navigateToLogin()
    }
}
