/*
 * Checks how weather codes, texts and wind directions map to watch codes, and how
 * WeatherForecastData packs daily forecasts into bytes.
 */
package unnamed

import com.mivira.sdk.bean.weather.WeatherCode
import com.mivira.sdk.bean.weather.WeatherDaily
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class WeatherForecastDataTest {

    private fun day(date: String, icon: String?, text: String?) = WeatherDaily().apply {
        fxDate = date
        tempMax = "28"
        tempMin = "19"
        iconDay = icon
        textDay = text
        windDirDay = "东北风"
        windScaleDay = "3"
        humidity = "70"
    }

    @Test
    fun codeDecidesThenTheName() {
        // A known code such as 100 wins over the text. Code 0 falls back to the text, and a null
        // text then gives UNKNOWN.
        assertEquals(WeatherCode.SUNNY, WeatherCode.getWeatherCode(100, "小雨"))
        assertEquals(WeatherCode.RAIN, WeatherCode.getWeatherCode(0, "小雨"))
        assertEquals(WeatherCode.THUNDERSTORM, WeatherCode.getWeatherCode(0, "雷阵雨"))
        assertEquals(WeatherCode.UNKNOWN, WeatherCode.getWeatherCode(0, null))
        assertEquals(8.toByte(), WeatherCode.getWindDirectionCode("西北风"))
        assertEquals(0.toByte(), WeatherCode.getWindDirectionCode("无持续风向"))
    }

    @Test
    fun forecastTakesTheFirstDaysAsEightBytesEach() {
        // Nine days are given and only the first seven are kept. That makes one count byte plus 7
        // × 8 = 57 bytes; the first nine are the count and the whole first day.
        val list = (1..9).map { day("2026-12-%02d".format(it), "305", null) }
        val bytes = WeatherForecastData.from(7, list).toBytes()
        assertEquals(1 + 7 * 8, bytes.size)
        assertArrayEquals(byteArrayOf(7, 12, 1, WeatherCode.RAIN, 28, 19, 70, 3, 2), bytes.copyOfRange(0, 9))
    }

    @Test(expected = NumberFormatException::class)
    fun aRangeIsNotATemperature() {
        // A maximum temperature of "1-2" cannot be parsed as a number, so from throws
        // NumberFormatException.
        WeatherForecastData.from(7, listOf(day("2026-12-01", "100", null).apply { tempMax = "1-2" }))
    }
}
