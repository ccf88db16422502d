package unnamed

import com.mivira.sdk.bean.weather.WeatherCode
import com.mivira.sdk.bean.weather.WeatherDaily

/**
 * 天气预报: the forecast days as the watch takes them, today first.
 */
class WeatherForecastData private constructor(val days: List<Day>) {

    /**
     * One day: month and day of month, weather code, highest and lowest temperature (°C),
     * humidity (%), wind scale and wind direction code.
     */
    class Day(
        val month: Byte,
        val day: Byte,
        val weather: Byte,
        val tempMax: Byte,
        val tempMin: Byte,
        val humidity: Byte,
        val windScale: Byte,
        val windDirection: Byte,
    ) {
        fun toBytes(): ByteArray = byteArrayOf(month, day, weather, tempMax, tempMin, humidity, windScale, windDirection)
    }

    /**
     * The number of days, then eight bytes a day.
     */
    fun toBytes(): ByteArray = days.fold(byteArrayOf(days.size.toByte())) { bytes, day -> bytes + day.toBytes() }

    override fun toString(): String = "WeatherForecastData(${days.size} days)"

    companion object {
        /**
         * The first count days of the list. A value that is not a plain integer, or a date not
         * in yyyy-MM-dd, throws.
         */
        fun from(count: Int, list: List<WeatherDaily>): WeatherForecastData {
            val days = list.take(count).map {
                val date = it.fxDate.orEmpty().split("-")
                Day(
                    date[1].toByte(),
                    date[2].toByte(),
                    WeatherCode.getWeatherCode(it.iconDay?.toIntOrNull() ?: 0, it.textDay),
                    it.tempMax.toByte(),
                    it.tempMin.toByte(),
                    it.humidity.toByte(),
                    it.windScaleDay.toByte(),
                    WeatherCode.getWindDirectionCode(it.windDirDay),
                )
            }
            return WeatherForecastData(days)
        }
    }
}
