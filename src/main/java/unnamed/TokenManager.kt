package unnamed

import com.jieli.component.utils.PreferencesHelper
import com.mivira.sdk.SdkManager

/**
 * The login token, kept in the app's preferences so a later launch finds the user logged in.
 */
object TokenManager {
    private const val KEY_TOKEN = "KEY_LOGIN_TOKEN"
    private const val KEY_CID = "KEY_LOGIN_CID"

    private val context get() = SdkManager.getInstance().application

    @JvmStatic
    fun getToken(): String? = PreferencesHelper.getSharedPreferences(context).getString(KEY_TOKEN, null)

    @JvmStatic
    fun hasToken(): Boolean = !getToken().isNullOrEmpty()

    @JvmStatic
    fun saveToken(token: String?) {
        PreferencesHelper.putStringValue(context, KEY_TOKEN, token)
    }

    /** The logged-in user's id, saved with the token. */
    @JvmStatic
    fun getCid(): String? = PreferencesHelper.getSharedPreferences(context).getString(KEY_CID, null)

    @JvmStatic
    fun saveCid(cid: String?) {
        PreferencesHelper.putStringValue(context, KEY_CID, cid)
    }
}
