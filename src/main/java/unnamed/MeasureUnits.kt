package unnamed

/**
 * Shows a stored metric value in the user's unit: [toUnit] from the stored value, [fromUnit]
 * back to it. In the metric system both keep the value.
 */
open class MeasureUnits(private val factor: Double = 1.0) {

    fun toUnit(metric: Double): Double = metric / factor

    fun fromUnit(value: Double): Double = value * factor
}

/** Centimetres; shown as inches in the imperial system. */
class CmConverter {
    fun getConverter(unitType: Int): MeasureUnits =
        if (UnitSystem.fromValue(unitType) == UnitSystem.Imperial) MeasureUnits(2.54) else MeasureUnits()
}

/** Kilograms; shown as pounds in the imperial system. */
class KgConverter {
    fun getConverter(unitType: Int): MeasureUnits =
        if (UnitSystem.fromValue(unitType) == UnitSystem.Imperial) MeasureUnits(0.45359237) else MeasureUnits()
}
