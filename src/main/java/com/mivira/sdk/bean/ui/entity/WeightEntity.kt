package com.mivira.sdk.bean.ui.entity

import unnamed.HealthCardType

/**
 * The user's latest weight (kg) and when it was recorded.
 */
class WeightEntity {
    /** Type of the health card that shows this value. */
    val itemType: Int = HealthCardType.WeightCard.type

    var weight: Float = 0F
    var leftTime: Long = 0

    override fun toString(): String = "WeightEntity(weight=$weight, leftTime=$leftTime)"
}
