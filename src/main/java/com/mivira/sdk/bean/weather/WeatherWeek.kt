package com.mivira.sdk.bean.weather

/**
 * The forecast of the next days at a place, today first.
 */
class WeatherWeek {
    var weatherList: List<WeatherDaily>? = null

    override fun toString(): String = "WeatherWeek(weatherList=$weatherList)"
}
