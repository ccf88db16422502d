package com.mivira.sdk.bean.reminder

/**
 * A reminder kept on the watch, known by its uuid.
 */
abstract class NewWearReminder(val reminderType: ReminderType, val uuid: String)
