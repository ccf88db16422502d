package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date and time text of the app: times are "yyyy-MM-dd HH:mm:ss", days "yyyy-MM-dd", as the
 * server reads and writes them. A SimpleDateFormat is not thread-safe, so each call makes its own.
 */
object DateFormatter {
    private const val DATE_TIME = "yyyy-MM-dd HH:mm:ss"
    private const val DATE = "yyyy-MM-dd"

    /**
     * Patterns tried in turn when text is read back: full time, time without seconds, day, clock.
     */
    private val PARSE_PATTERNS = arrayOf(DATE_TIME, "yyyy-MM-dd HH:mm", DATE, "HH:mm")

    @JvmStatic
    fun getFormat(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, Locale.US)

    @JvmStatic
    fun getDateFormat(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun createFormat(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun create(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun forPattern(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun formatter(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun of(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun dateFormat(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun timeFormat(pattern: String): SimpleDateFormat = getFormat(pattern)

    fun getDateTimeFormat(): SimpleDateFormat = getFormat(DATE_TIME)

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    @JvmStatic
    fun format(timeMillis: Long): String = getFormat(DATE_TIME).format(Date(timeMillis))

    @JvmStatic
    fun formatTime(timeMillis: Long): String = format(timeMillis)

    /**
     * The time truncated to the start of its hour, e.g. 10:35:12 gives "... 10:00:00".
     */
    fun formatDataTime(timeMillis: Long): String = getFormat("yyyy-MM-dd HH:00:00").format(Date(timeMillis))

    /**
     * Milliseconds as the day "yyyy-MM-dd".
     */
    fun formatDate(timeMillis: Long): String = getFormat(DATE).format(Date(timeMillis))

    /**
     * Two digits with a leading zero, e.g. 7 gives "07".
     */
    fun formatTwoDigits(value: Int): String = String.format(Locale.getDefault(), "%02d", value)

    fun formatNumber(value: Int): String = formatTwoDigits(value)

    fun formatDatePart(value: Int): String = formatTwoDigits(value)

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    fun formatDuration(seconds: Int): String = String.format(
        Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60
    )

    /**
     * One log line: the title, then every item as the transform describes it.
     */
    fun <T> formatList(list: List<T>, title: String, transform: (T) -> String): String =
        list.joinToString(", ", "$title : [", "]", transform = transform)

    /**
     * Reads a time written in one of the app's patterns; null when none fits.
     */
    fun parse(text: String): Date? {
        for (pattern in PARSE_PATTERNS) {
            try {
                return getFormat(pattern).parse(text) ?: continue
            } catch (e: ParseException) {
                // tries the next pattern
            }
        }
        return null
    }

    fun parseDate(text: String): Date? = parse(text)

    fun parseTime(text: String): Date? = parse(text)

    /**
     * Sets the time of day to 00:00:00.000.
     */
    fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * Start of the day that holds the given time, in milliseconds.
     */
    fun getDayTimestamp(timeMillis: Long): Long = Calendar.getInstance().run {
        timeInMillis = timeMillis
        clearTime(this)
        timeInMillis
    }

    /**
     * The seven days of the current week, Monday first as the app's week labels are, each at 00:00.
     */
    fun getThisWeekCalendars(): List<Calendar> {
        val first = Calendar.getInstance()
        first.firstDayOfWeek = Calendar.MONDAY
        clearTime(first)
        first.set(Calendar.DAY_OF_WEEK, first.firstDayOfWeek)
        return (0 until 7).map { day ->
            (first.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, day) }
        }
    }
}
