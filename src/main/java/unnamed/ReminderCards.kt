/*
 * Holds the fixed reminder cards and helpers that apply an ignore list stored as comma-separated
 * integers. parseCards turns that string into DateRangeProvider values, and both filterOut and
 * isInIgnoreList call it to drop or test cards; a null or empty string means nothing is ignored.
 */
package unnamed

object ReminderCards {
    val liftWristCard : ReminderCard = ReminderCard(
        1,
        DateRangeProvider.LiftWrist,
        StringResourceIds.liftWristTitle,
        StringResourceIds.liftWristSummary,
        "",
    )

    val sedentaryReminderCard : ReminderCard = ReminderCard(
        2,
        DateRangeProvider.SedentaryReminder,
        StringResourceIds.sedentaryTitle,
        StringResourceIds.sedentarySummary,
        "",
    )

    val drinkWaterReminderCard : ReminderCard = ReminderCard(
        3,
        DateRangeProvider.DrinkWaterReminder,
        StringResourceIds.drinkWaterTitle,
        StringResourceIds.drinkWaterSummary,
        "",
    )

    val heartRateCard : ReminderCard = ReminderCard(
        4,
        DateRangeProvider.HeartRate,
        StringResourceIds.heartRateTitle,
        StringResourceIds.heartRateSummary,
        "",
    )

    val sleepDetectionCard : ReminderCard = ReminderCard(
        5,
        DateRangeProvider.SleepDetection,
        StringResourceIds.sleepDetectionTitle,
        StringResourceIds.sleepDetectionSummary,
        "",
    )

    val fallDetectionCard : ReminderCard = ReminderCard(
        6,
        DateRangeProvider.FallDetection,
        StringResourceIds.fallDetectionTitle,
        StringResourceIds.fallDetectionSummary,
        "",
    )

    /**
     * Contains just the lift wrist, sedentary and drink water cards, in that order.
     */
    val allCards = arrayListOf(
        liftWristCard,
        sedentaryReminderCard,
        drinkWaterReminderCard,
    )

    /**
     * Keeps, in their original order, the selected cards whose card is not in the parsed list; for
     * "2,5" it removes any card equal to DateRangeProvider.fromValue(2) or fromValue(5).
     */
    fun filterOut(selectedItems: List<ReminderCard>, s: String?): List<ReminderCard> {
        if (s.isNullOrEmpty()){
            return selectedItems
        }

        val mutableList = parseCards(s)

        return selectedItems.filter { !mutableList.contains(it.card) }
    }

    fun isInIgnoreList(s: String?, card: DateRangeProvider): Boolean {
        if (s.isNullOrEmpty()){
            return false
        }
        val mutableList = parseCards(s)

        return mutableList.contains(card)
    }

    /**
     * Parsing is lenient: tokens that toInt rejects, including ones with spaces, are skipped, zero
     * is dropped and unknown values that fromValue maps to null are left out, so "3,,0,x" keeps
     * only the provider for 3.
     */
    fun parseCards(ignore: String): MutableList<DateRangeProvider> {
        val sps: MutableList<Int?> = ArrayList<Int?>()
        val split = Regex(",").split(ignore, 0)
        for (s in split) {
            try {
                val x = s.toInt()
                if (x != 0) {
                    sps.add(x)
                }
            } catch (_: Exception) {
            }
        }
        val arrayList = ArrayList<DateRangeProvider>()
        for (sp in sps) {
            val ka = DateRangeProvider.fromValue(sp ?: 0)
            if (ka != null) {
                arrayList.add(ka)
            }
        }
        return arrayList
    }
}
