package unnamed

/**
 * Kilometres; shown as miles in the imperial system.
 */
class UnitConverterFactory {
    fun create(unitType: Int): MeasureUnits =
        if (UnitSystem.fromValue(unitType) == UnitSystem.Imperial) MeasureUnits(1.609344) else MeasureUnits()
}
