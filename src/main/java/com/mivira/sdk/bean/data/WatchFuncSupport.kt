package com.mivira.sdk.bean.data

/**
 * The watch's own function switches: index is the position of the function's character in the
 * on/off string the watch reports with its SN ('1' = supported).
 */
enum class WatchFuncSupport(val index: Int) {
    Reminder(0),
    WeatherForecast(1),
}
