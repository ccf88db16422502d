package unnamed

import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import com.mivira.util.countrycode.PickActivity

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
     * The calling code last picked, "86" until one is picked.
     */
    val countryCode: String
        get() = CountryInfo.getLatestCode(requireContext())

    /**
     * Registered at construction, as the result API asks. A picked country is kept and shown
     * through setCountryCode.
     */
    private val countryPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val info = CountryInfo.parse(result.data?.getStringExtra("country")) ?: return@registerForActivityResult
        CountryInfo.saveLatestCode(requireContext(), info.code.toString())
        setCountryCode(info.code.toString())
    }

    /**
     * Opens the country-code picker.
     */
    fun openCountryPicker() {
        countryPicker.launch(Intent(requireContext(), PickActivity::class.java))
    }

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

    /** The watch-face pages' view model, shared by the pages and dialogs of the activity. */
    fun sharedViewModel(): WatchFaceRepoViewModel =
        ViewModelProvider(requireActivity())[WatchFaceRepoViewModel::class.java]
}
