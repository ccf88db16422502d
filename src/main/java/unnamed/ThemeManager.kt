package unnamed

/**
 * The app's colour theme: the main colour (a colour resource) that headers and chart pages are
 * tinted with, and the placeholder shown for a missing avatar.
 */
class ThemeManager private constructor() {

    class Theme(private val colorRes: Int, private val defaultAvatarRes: Int) {
        fun colorRes(): Int = colorRes

        fun defaultAvatarRes(): Int = defaultAvatarRes
    }

    private val theme = Theme(R.color.app_primary, R.drawable.default_avatar)

    /**
     * The theme's main colour resource.
     */
    val colorIndex: Int
        get() = theme.colorRes()

    fun currentTheme(): Theme = theme

    companion object {
        @JvmField
        val instance = ThemeManager()

        @JvmStatic
        fun getInstance(): ThemeManager = instance

        @JvmStatic
        fun current(): Theme = instance.currentTheme()
    }
}
