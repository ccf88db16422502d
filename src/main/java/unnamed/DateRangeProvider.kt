package unnamed

/**
 * The watch's health settings by the number the device's function-card list gives them
 * (MiviRaDevice.functionCard): a setting whose number is in that list is not offered.
 */
enum class DateRangeProvider(val value: Int) {
    LiftWrist(1),
    SedentaryReminder(2),
    DrinkWaterReminder(3),
    HeartRate(4),
    SleepDetection(5),
    FallDetection(6);

    companion object {
        fun fromValue(value: Int): DateRangeProvider? = entries.firstOrNull { it.value == value }
    }
}
