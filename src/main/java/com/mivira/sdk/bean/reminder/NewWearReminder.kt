package com.mivira.sdk.bean.reminder

/**
 * A reminder kept on the watch, known by its uuid.
 */
abstract class NewWearReminder(val reminderType: ReminderType, val uuid: String) {

    /**
     * The bytes the watch stores for this reminder, sent after the add/modify opcode and handed
     * back as-is when the watch reports it.
     */
    abstract fun format(): ByteArray
}
