package com.mivira.sdk.bean.weather

/**
 * One forecast day: fxDate is yyyy-MM-dd; the day's condition code, name, wind direction and wind
 * scale; temperatures and humidity are plain integers written as text.
 */
class WeatherDaily {
    var fxDate: String? = null
    var tempMax: String = ""
    var tempMin: String = ""
    var iconDay: String? = null
    var textDay: String? = null
    var windDirDay: String? = null
    var windScaleDay: String = ""
    var humidity: String = ""

    override fun toString(): String =
        "WeatherDaily(fxDate=$fxDate, tempMax=$tempMax, tempMin=$tempMin, iconDay=$iconDay, textDay=$textDay)"
}
