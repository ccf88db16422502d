package com.mivira.sdk.bean.ui.entity

/**
 * The user's latest weight (kg) and when it was recorded.
 */
class WeightEntity {
    var weight: Float = 0F
    var leftTime: Long = 0

    override fun toString(): String = "WeightEntity(weight=$weight, leftTime=$leftTime)"
}
