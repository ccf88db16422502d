/*
 * Defines health card kinds as value objects, each pairing an integer type with a server type and
 * string and layout resource ids. The companion holds one shared instance per kind and a map from
 * integer type to instance, so a stored or received type number can be resolved back to its card.
 */
package unnamed

class HealthCardType(
    val type: Int,
    val serverType: ServerType,
    val nameRes: Int,
    val layoutRes: Int
) {

    /**
     * Two cards are equal only when type, serverType, nameRes and layoutRes all match; the
     * identity check returns early when a card is compared with itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HealthCardType) return false
        if (type != other.type) return false
        if (serverType != other.serverType) return false
        if (nameRes != other.nameRes) return false
        return layoutRes == other.layoutRes
    }

    /**
     * Folds in the same four fields that equals compares, multiplying by 31 at each step, so equal
     * cards always hash alike; for example, type 3 seeds the result with 3 before serverType is
     * added.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + serverType.hashCode()
        result = 31 * result + nameRes
        result = 31 * result + layoutRes
        return result
    }

    override fun toString(): String {
        return "HealthCard707(type=$type, serverType=$serverType, name=$nameRes, layout=$layoutRes)"
    }


    companion object {
        val SleepCard = HealthCardType(
            3,
            ServerType.Sleep,
            StringResources.sleepName,
            ItemLayouts.sleepLayout
        )
        val HeartRateCard = HealthCardType(
            2,
            ServerType.HeartRate,
            StringResources.heartRateName,
            ItemLayouts.heartRateLayout
        )

        val BloodOxygenCard = HealthCardType(
            6,
            ServerType.BloodOxygen,
            StringResources.bloodOxygenName,
            ItemLayouts.bloodOxygenLayout
        )
        val WeightCard = HealthCardType(
            4,
            ServerType.Weight,
            StringResources.weightName,
            ItemLayouts.weightLayout
        )
        val BloodSugarCard = HealthCardType(
            8,
            ServerType.BloodSugar,
            StringResources.bloodSugarName,
            ItemLayouts.bloodSugarLayout
        )
        val WomenHealthCard = HealthCardType(
            12,
            ServerType.WomenHealth,
            StringResources.womenHealthName,
            ItemLayouts.womenHealthLayout
        )
        val BloodPressureCard = HealthCardType(
            7,
            ServerType.BloodPressure,
            StringResources.bloodPressureName,
            ItemLayouts.bloodPressureLayout
        )
        val NoneCard = HealthCardType(
            0,
            ServerType.None,
            StringResources.noneName,
            ItemLayouts.noneLayout
        )

        /**
         * Each key repeats the card's own type value, so adding a card or changing a type means
         * editing both places; looking up a type that is not listed, such as 5, returns null.
         */
        val cardsByType: HashMap<Int, HealthCardType> = hashMapOf(
            3 to SleepCard,
            2 to HeartRateCard,
            6 to BloodOxygenCard,
            4 to WeightCard,
            12 to WomenHealthCard,
            8 to BloodSugarCard,
            7 to BloodPressureCard,
            0 to NoneCard
        )

    }

}
