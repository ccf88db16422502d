package unnamed

/**
 * The user's measuring system, stored as its value: 0 metric, 1 imperial.
 */
enum class UnitSystem(val value: Int) {
    Metric(0),
    Imperial(1);

    companion object {
        /** Any value other than 1 is metric. */
        @JvmStatic
        fun fromValue(value: Int?): UnitSystem = if (value == Imperial.value) Imperial else Metric
    }
}

/**
 * The kinds of quantity whose unit name follows the measuring system (UnitNameResolver).
 */
enum class NameResType { CM, M, KM, KG }
