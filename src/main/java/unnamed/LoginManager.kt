package unnamed

import com.jieli.component.utils.PreferencesHelper
import com.mivira.sdk.SdkManager

/**
 * The signed-in user: logged in while a token is saved; the user id (cid) is saved at sign-in.
 */
object LoginManager {
    private const val KEY_CID = "KEY_LOGIN_CID"

    private val context get() = SdkManager.getInstance().application

    /** (logged in, user id); the id is "" when nobody is logged in. */
    @JvmStatic
    fun getLoginState(): Pair<Boolean, String> {
        val cid = getCid()
        return Pair(TokenManager.hasToken() && cid.isNotEmpty(), cid)
    }

    @JvmStatic
    fun getCid(): String = PreferencesHelper.getSharedPreferences(context).getString(KEY_CID, null) ?: ""

    @JvmStatic
    fun saveCid(cid: String?) {
        PreferencesHelper.putStringValue(context, KEY_CID, cid)
    }
}
