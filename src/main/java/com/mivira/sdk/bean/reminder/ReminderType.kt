/*
 * Maps integer codes to reminder kinds, with None standing for every code other than 1, 2 or 3.
 */
package com.mivira.sdk.bean.reminder

sealed class ReminderType(val code: Int) {
    object CommemorationDay: ReminderType(1)
    object Birthday: ReminderType(2)
    object Meeting: ReminderType(3)
    object None: ReminderType(0)   //  未知类型
    
    companion object {
        /**
         * Matches code against each object's code; for example 2 returns Birthday, while 9 or -1
         * fall to None, whose own code is 0.
         */
        fun getReminderType(code: Int): ReminderType {
            return when(code) {
                CommemorationDay.code -> {
                    CommemorationDay
                }
                Birthday.code -> {
                    Birthday
                }
                Meeting.code -> {
                    Meeting
                }
                else -> {
                    None
                }
            }
        }
    }
    
    
    
}
