package com.mivira.sdk.bean.weather

/**
 * Today's weather at a place, as the back end answers it: icon is the numeric condition code,
 * text its name, windDir the wind direction's name; temp (°C), humidity (%) and windScale are
 * plain integers written as text.
 */
class Weather {
    var icon: String? = null
    var text: String? = null
    var windDir: String? = null
    var temp: String = ""
    var humidity: String = ""
    var windScale: String = ""

    override fun toString(): String =
        "Weather(icon=$icon, text=$text, windDir=$windDir, temp=$temp, humidity=$humidity, windScale=$windScale)"
}
