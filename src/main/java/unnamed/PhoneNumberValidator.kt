package unnamed

import android.util.Patterns

/**
 * Checks of the account fields on the login, register and reset pages.
 */
object PhoneNumberValidator {

    /** 5 to 15 digits, e.g. "13800138000". */
    private val PHONE = Regex("\\d{5,15}")

    /** The SMS code the server sends: 4 to 6 digits. */
    private val CODE = Regex("\\d{4,6}")

    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = phone != null && PHONE.matches(phone.trim())

    @JvmStatic
    fun isValidEmail(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** An account is a phone number or an e-mail address. */
    @JvmStatic
    fun isValid(account: String?): Boolean = isValidPhone(account) || isValidEmail(account)

    @JvmStatic
    fun isValidAccount(account: String?): Boolean = isValid(account)

    @JvmStatic
    fun isValidCode(code: String?): Boolean = code != null && CODE.matches(code.trim())

    /** Not blank and 6 to 12 characters, as the password login page asks. */
    @JvmStatic
    fun isValidPassword(password: String?): Boolean = !password.isNullOrBlank() && password.length in 6..12
}
