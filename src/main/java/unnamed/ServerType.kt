package unnamed

/**
 * The kind of health data a card shows, as the server and the card list name it.
 */
enum class ServerType {
    None,
    HeartRate,
    Sleep,
    Weight,
    BloodOxygen,
    BloodPressure,
    BloodSugar,
    WomenHealth,
}
