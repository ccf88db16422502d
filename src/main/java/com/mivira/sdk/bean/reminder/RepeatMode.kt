/*
 * Defines repeat modes read in two ways, as a repetition count or as a date cycle, with both
 * readings sharing NoRepeat for 0 and for unmatched values.
 */
package com.mivira.sdk.bean.reminder

sealed class RepeatMode(val value: Int) {
    object RepeatOne: RepeatMode(1)
    object RepeatTwo: RepeatMode(2)
    object RepeatThree: RepeatMode(3)
    object NoRepeat: RepeatMode(0)


    /**
     * These reuse values 1 and 2 from RepeatOne and RepeatTwo, so a value alone does not say which
     * object it names; the decode function chosen decides.
     */
    object RepeatMonthly: RepeatMode(1)
    object RepeatYearly: RepeatMode(2)

    companion object {
        fun getRepeatModeInCount(count: Int): RepeatMode {
            return when(count) {
                RepeatOne.value -> RepeatOne
                RepeatTwo.value -> RepeatTwo
                RepeatThree.value -> RepeatThree
                else -> NoRepeat
            }
        }


        /**
         * For example 2 yields RepeatYearly here but RepeatTwo from getRepeatModeInCount, and 3
         * yields NoRepeat.
         */
        fun getRepeatModeInDate(value: Int): RepeatMode {
            return  when(value) {
                RepeatMonthly.value -> RepeatMonthly
                RepeatYearly.value -> RepeatYearly
                else -> NoRepeat
            }
        }
    }
}
