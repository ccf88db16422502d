package unnamed

/**
 * Numbers inside names, so names such as "watch2" and "watch10" can be ordered by their number.
 */
object StringNumberUtil {

    private val digits = Regex("\\d+")

    /**
     * The first run of digits in the text as a number; a text without digits (or with more digits
     * than a Long holds) gives 0, like an empty number after the "watch" prefix.
     */
    @JvmStatic
    fun extractNumber(text: String): Long =
        digits.find(text)?.value?.toLongOrNull() ?: 0L
}
