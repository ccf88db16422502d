package unnamed

/**
 * The pages of a new session: after the first registration the profile page opens so the user
 * fills in the profile.
 */
object SessionManager {

    @JvmStatic
    val instance: SessionManager
        get() = this

    /** A page, by its class name; [getFragmentClass] is null when the class is not in the app. */
    class PageConfig(private val className: String) {
        fun getFragmentClass(): Class<*>? = runCatching { Class.forName(className) }.getOrNull()
    }

    fun getPageConfig(): PageConfig? = PageConfig("unnamed.UserInfoFragment")
}
