package com.mivira.sdk.bean.reminder

/**
 * A reminder kept on the watch, known by its uuid.
 */
abstract class NewWearReminder(val reminderType: ReminderType, val uuid: String) {

    fun reminderType(): ReminderType = reminderType

    fun uuid(): String = uuid

    /**
     * The name of the reminder's type, as the editor last saved it.
     */
    var title: String = ""

    /**
     * The name the user gave the reminder; empty when none was given.
     */
    var subTitle: String = ""
        private set

    fun setSubTitle(subTitle: String) {
        this.subTitle = subTitle
    }

    /**
     * The settings the editor shows, one row each, in display order.
     */
    abstract fun getConfigList(): List<ReminderConfig>

    /**
     * The bytes the watch stores for this reminder, sent after the add/modify opcode and handed
     * back as-is when the watch reports it.
     */
    abstract fun format(): ByteArray
}
