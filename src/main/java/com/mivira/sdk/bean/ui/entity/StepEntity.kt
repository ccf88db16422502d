package com.mivira.sdk.bean.ui.entity

/**
 * Today's steps of the watch, with calories (kcal) and distance (m).
 */
class StepEntity {
    var steps: Int = 0
    var heatQuantity: Int = 0
    var distance: Int = 0

    override fun toString(): String = "StepEntity(steps=$steps, heatQuantity=$heatQuantity, distance=$distance)"
}
