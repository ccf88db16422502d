package com.jieli.healthaide.ui.health.womenhealth.input

import com.contrarywind.adapter.WheelAdapter

/**
 * Wheel adapter over a fixed list; getItemsCount() returns the list size.
 */
class DurationWheelAdapter(private val items: List<Int>) : WheelAdapter<Int> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): Int = items[index]
}
