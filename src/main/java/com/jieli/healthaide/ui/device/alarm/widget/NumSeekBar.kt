package com.jieli.healthaide.ui.device.alarm.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * A seek bar over a fixed list of numbers (the snooze interval or count): each step is one of
 * them.
 */
class NumSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    private var options = intArrayOf(0)

    /** Takes the numbers and moves to the one nearest to [value]. */
    fun f(options: IntArray, value: Int) {
        this.options = options
        max = options.size - 1
        progress = options.indices.minByOrNull { Math.abs(options[it] - value) } ?: 0
    }

    fun getValue(): Int = options[progress.coerceIn(0, options.size - 1)]
}
