package com.mivira.sdk.bean.health.womenhealth

/**
 * Start day of the last menstruation, its duration and the cycle period, in days.
 */
data class WomenHealthData(val year: Int, val month: Int, val day: Int, val duration: Int, val period: Int)
