package unnamed

import android.content.Context
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkManager

/**
 * Where the account pages go: the page the app starts on (the main tabs once logged in, else the
 * login page), back to login after logging out.
 */
object AppRouter {

    /** A page to open in ContentActivity: a fragment or an activity class. */
    class Route(val targetClass: Class<*>)

    /** The mine tab's pages that depend on the app's build; null where this build has none. */
    class RouteProvider(
        val informationRoute: Class<*>?,
        val aboutRoute: Class<*>?,
        val googleFitRoute: Class<*>?
    )

    /** The placeholder shown while the avatar loads or when there is none. */
    class ImageConfig(val start: Int)

    /**
     * Personal information is the profile page; there is no Google Fit link in this build. The
     * pages are found by name, as ContentActivity opens them.
     */
    val routeProvider: RouteProvider? by lazy {
        RouteProvider(pageClass("unnamed.UserInfoSettingFragment"), pageClass("unnamed.HealthFragment2"), null)
    }

    val imageConfig = ImageConfig(R.drawable.icon_account)

    @JvmStatic
    val instance: AppRouter
        get() = this

    /** The page the app starts on now, from the token: main tabs or login. */
    @JvmStatic
    fun getHome(): Route? = AppContainer.getInstance().mainPageProvider().mainPageClass()?.let { Route(it) }

    @JvmStatic
    fun currentRoute(): Route? = getHome()

    /** Closes the current page. */
    fun back() {
        ActivityTracker.getTopActivity()?.finish()
    }

    private fun pageClass(name: String): Class<*>? = runCatching { Class.forName(name) }.getOrNull()

    /** Empties the app's cache folder. */
    fun clearCache() {
        AppContainer.getInstance().application.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * Ends the session (log out, deleted account): drops the saved token and the held profile, closes
     * every page and opens the login page.
     */
    fun navigateToLogin() {
        TokenManager.saveToken(null)
        SdkManager.getInstance().appDataViewModel.updateUserInfo("退出登录", null, false)
        val context: Context = AppContainer.getInstance().application
        val top = ActivityTracker.getTopActivity()
        if (top != null) {
            ContentActivity.startContentActivity(top, LoginFragment2::class.java.canonicalName)
            ActivityTracker.finishAll(top)
        } else {
            ContentActivity.startContentActivity(context, LoginFragment2::class.java.canonicalName)
        }
    }
}
