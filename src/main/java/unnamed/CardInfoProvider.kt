package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * The health cards a watch can show. The server names, per watch, the cards it leaves out: the
 * record's health-card string, comma-separated card type codes (e.g. "7,8" drops blood pressure
 * and blood sugar), the same form as the function-card ignore list of the reminder cards.
 */
object CardInfoProvider {

    /**
     * Every card in its default order, all selected.
     */
    fun getAllCards(): List<CardInfo> = listOf(
        HealthCardType.HeartRateCard,
        HealthCardType.BloodOxygenCard,
        HealthCardType.SleepCard,
        HealthCardType.BloodPressureCard,
        HealthCardType.BloodSugarCard,
        HealthCardType.WeightCard,
        HealthCardType.WomenHealthCard,
    ).map { CardInfo(it.type, it.serverType, it.nameRes, DrawableIds.healthCardIcon) }

    /**
     * The server's health-card string of the record's watch; null without a record.
     */
    fun parseDeviceRecord(record: MiviRaDeviceRecord?): String? = record?.device?.healthCard

    /**
     * The kinds named in the server's string. Blank, non-numeric and unknown codes are skipped, so
     * a null or empty string names none.
     */
    fun getServerSupportTypes(healthCard: String?): List<ServerType> {
        if (healthCard.isNullOrEmpty()) return emptyList()
        return healthCard.split(",")
            .mapNotNull { it.trim().toIntOrNull() }
            .mapNotNull { HealthCardType.cardsByType[it]?.serverType }
            .filter { it != ServerType.None }
    }
}
