package com.mivira.sdk.bean.weather

/**
 * The watch's weather and wind direction codes, from the back end's condition code and names.
 */
object WeatherCode {
    const val UNKNOWN: Byte = 0
    const val SUNNY: Byte = 1
    const val CLOUDY: Byte = 2
    const val OVERCAST: Byte = 3
    const val SHOWER: Byte = 4
    const val THUNDERSTORM: Byte = 5
    const val RAIN: Byte = 6
    const val SNOW: Byte = 7
    const val SLEET: Byte = 8
    const val FOG: Byte = 9
    const val HAZE: Byte = 10
    const val SAND: Byte = 11

    /** Words of a condition name, most specific first. */
    private val textCodes = listOf(
        "雷" to THUNDERSTORM, "thunder" to THUNDERSTORM,
        "雨夹雪" to SLEET, "冻雨" to SLEET, "sleet" to SLEET,
        "阵雨" to SHOWER, "shower" to SHOWER,
        "雪" to SNOW, "snow" to SNOW,
        "雨" to RAIN, "rain" to RAIN,
        "雾" to FOG, "fog" to FOG,
        "霾" to HAZE, "haze" to HAZE,
        "沙" to SAND, "尘" to SAND, "sand" to SAND, "dust" to SAND,
        "阴" to OVERCAST, "overcast" to OVERCAST,
        "云" to CLOUDY, "cloud" to CLOUDY,
        "晴" to SUNNY, "sun" to SUNNY, "clear" to SUNNY,
    )

    /** Wind direction names, the eight directions clockwise from north as codes 1 to 8. */
    private val directionCodes = mapOf<String, Byte>(
        "北" to 1, "N" to 1, "东北" to 2, "NE" to 2, "东" to 3, "E" to 3, "东南" to 4, "SE" to 4,
        "南" to 5, "S" to 5, "西南" to 6, "SW" to 6, "西" to 7, "W" to 7, "西北" to 8, "NW" to 8,
    )

    /**
     * The condition code decides; a code it doesn't know (0 when there is none) leaves it to the
     * name. Neither known gives UNKNOWN.
     */
    fun getWeatherCode(code: Int, text: String?): Byte {
        val byCode = when (code) {
            100, 150 -> SUNNY
            in 101..103, in 151..153 -> CLOUDY
            104 -> OVERCAST
            300, 301, 350, 351 -> SHOWER
            in 302..304 -> THUNDERSTORM
            in 404..406, 456 -> SLEET
            in 305..399 -> RAIN
            in 400..499 -> SNOW
            500, 501, 509, 510, 514, 515 -> FOG
            502, in 511..513 -> HAZE
            in 503..508 -> SAND
            else -> UNKNOWN
        }
        if (byCode != UNKNOWN || text.isNullOrEmpty()) return byCode
        val lower = text.lowercase()
        return textCodes.firstOrNull { lower.contains(it.first) }?.second ?: UNKNOWN
    }

    /**
     * 0 for a missing name, a calm or a turning wind.
     */
    fun getWindDirectionCode(windDir: String?): Byte {
        val name = windDir?.trim()?.removeSuffix("风")?.uppercase() ?: return 0
        return directionCodes[name] ?: 0
    }
}
