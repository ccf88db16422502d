package com.mivira.sdk.bean.ui.entity

/**
 * Today's steps of the watch, with calories (kcal) and distance (m).
 */
class StepEntity {
    var steps: Int = 0
    var heatQuantity: Float = 0F
    var distance: Float = 0F

    override fun toString(): String = "StepEntity(steps=$steps, heatQuantity=$heatQuantity, distance=$distance)"
}
