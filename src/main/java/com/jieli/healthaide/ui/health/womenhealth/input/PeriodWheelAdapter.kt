package com.jieli.healthaide.ui.health.womenhealth.input

import unnamed.zf4

/**
 * Wheel adapter over a fixed list; a() returns the list size.
 */
class PeriodWheelAdapter(private val items: List<Int>) : zf4<Int> {
    override fun a(): Int = items.size

    override fun getItem(index: Int): Int = items[index]
}
