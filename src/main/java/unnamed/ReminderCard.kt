package unnamed

import androidx.annotation.StringRes

/**
 * One row of the health options list: which setting it opens ([type]), its title and summary, and
 * the setting's current state as text.
 */
class ReminderCard(
    val type: Int,
    val card: DateRangeProvider,
    @StringRes val title: Int,
    @StringRes val summary: Int,
    var value: String,
)
