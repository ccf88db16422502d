package com.mivira.sdk.bean.ui.entity

/**
 * Totals and bests of one sport type, as the server sums them: distances in m, durations in s.
 */
class SportDataTotal {
    var sportType: Int = 0
    var totalDistance: Long = 0
    var totalCalories: Float = 0F
    var totalDuration: Long = 0
    var totalNum: Int = 0
    var maxDistance: Long = 0
    var maxCalories: Float = 0F
    var maxDuration: Long = 0
    var level: Int = 0

    override fun toString(): String = "SportDataTotal(sportType=$sportType, totalDistance=$totalDistance, totalNum=$totalNum, level=$level)"
}
