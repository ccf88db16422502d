/*
 * Static character equality that accepts an exact match, and with ignoreCase also matches
 * uppercase forms or, failing that, their lowercase forms.
 */
package unnamed

public open class CharUtils : BaseCharUtils() {
    public companion object {
        @JvmStatic
        public fun equalsChar(a: Char, b: Char, ignoreCase: Boolean): Boolean =
            when {
                (a == b) -> true
                !ignoreCase -> false
                else -> { // compare the uppercase forms, then their lowercase forms
                    val a1 = a.uppercaseChar()
                    val b1 = b.uppercaseChar()
                    // For example, 'a' and 'A' both uppercase to 'A'.
                    a1 == b1 || a1.lowercaseChar() == b1.lowercaseChar()
                }
            }
    }
}
