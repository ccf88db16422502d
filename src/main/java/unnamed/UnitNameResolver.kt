package unnamed

/**
 * Looks up the string resource id for a unit label from a unit kind and a measurement system.
 * getResIdForValue first turns a raw int into a UnitSystem. Both paths then pick one UnitResIds
 * object for the kind and ask it for its metric or imperial id. For example, KM with Imperial
 * yields IMPERIAL_UNIT_MILES.
 */
object UnitNameResolver {

    fun getResIdForValue(nameResType: NameResType, originalValue: Int): Int {
        val unitType = UnitSystem.fromValue(originalValue)
        return getResIdForUnitType(nameResType, unitType)
    }

    fun getResIdForUnitType(nameResType: NameResType, unitType: UnitSystem): Int {
        // Neither when expression has an else branch, so a new NameResType or UnitSystem constant
        // needs a branch here before the code compiles.
        val unitResIds = when (nameResType) {
            NameResType.CM -> CentimeterUnit
            NameResType.M -> MeterUnit
            NameResType.KM -> KilometerUnit
            NameResType.KG -> KilogramUnit
        }
        return when (unitType) {
            UnitSystem.Metric -> unitResIds.getMetricResId()
            UnitSystem.Imperial -> unitResIds.getImperialResId()
        }
    }

    object CentimeterUnit : UnitResIds {
        override fun getMetricResId(): Int = StringResourceIds.SI_UNIT_CENTIMETER
        override fun getImperialResId(): Int = StringResourceIds.IMPERIAL_UNIT_INCH
    }

    object MeterUnit : UnitResIds {
        override fun getMetricResId(): Int = StringResourceIds.SI_UNIT_METER
        override fun getImperialResId(): Int = StringResourceIds.IMPERIAL_UNIT_YARD
    }

    object KilometerUnit : UnitResIds {
        override fun getMetricResId(): Int = StringResourceIds.SI_UNIT_KILOMETERS
        override fun getImperialResId(): Int = StringResourceIds.IMPERIAL_UNIT_MILES
    }

    object KilogramUnit : UnitResIds {
        override fun getMetricResId(): Int = StringResourceIds.SI_UNIT_KILOGRAM
        override fun getImperialResId(): Int = StringResourceIds.IMPERIAL_UNIT_POUND
    }

    interface UnitResIds {
        fun getMetricResId(): Int
        fun getImperialResId(): Int
    }
}
