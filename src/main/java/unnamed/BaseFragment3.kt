package unnamed

/**
 * Base of the pages that name their own layout and title (watch-face pages, login pages).
 * Every hook defaults to "none".
 */
abstract class BaseFragment3 : BaseFragment() {

    open fun getLayoutId(): Int = 0

    open fun getTitleResId(): Int = 0

    open fun getTitleRes(): Int = getTitleResId()

    /**
     * Login pages show the chosen country code here.
     */
    open fun setCountryCode(countryCode: String) {}

    /**
     * The title text, or "" when the page has no title or is not attached.
     */
    fun getTitleText(): String {
        val res = getTitleRes()
        return if (res == 0) "" else context?.getString(res) ?: ""
    }

    val tabTitle: String
        get() = getTitleText()

    fun pageName(): String = getTitleText()
}
