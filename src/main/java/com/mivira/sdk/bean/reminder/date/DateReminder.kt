/*
 * Models a date-and-time reminder as four mutable configs and converts it to and from the watch's
 * byte form. The update methods change the configs in place, and getConfigList hands out those
 * same objects. format serialises them, and parse rebuilds a reminder from the result, so the two
 * must stay in step. reminderCalendar and comparableTime turn the date and time into a Calendar or
 * a yyyyMMddHHmm number for ordering.
 */
package com.mivira.sdk.bean.reminder.date

import android.content.Context
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.RemindSelect
import com.mivira.sdk.bean.reminder.ReminderConfig
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode
import java.io.ByteArrayOutputStream
import java.util.Calendar

/**
 * A reminder for one date and time (birthday, meeting, anniversary). A new one starts at the
 * current date and time, with no subtitle, no repeat and no advance warning.
 *
 * Byte layout of [format], read back by [parse]:
 * ```
 * type(1) uuidLen(1) uuid(UTF-8) titleLen(1) subTitle(UTF-8)
 * year(2, big-endian) month(1, 1-12) day(1) hour(1) minute(1)
 * repeatSelect(1) repeatValue(1) advanceSelect(1) advanceValue(1)
 * ```
 * The select bytes are RemindSelect ordinals; the values are decoded by the lookup that matches
 * the select (RepeatMode.getRepeatModeInCount / InDate, AdvanceMode.getAdvanceModeInMinute /
 * InDay).
 */
class DateReminder(reminderType: ReminderType, uuid: String) : NewWearReminder(reminderType, uuid) {

    constructor(context: Context, reminderType: ReminderType, uuid: String) : this(reminderType, uuid)

    val dateConfig: ReminderConfig.ReminderDateConfig
    val timeConfig: ReminderConfig.ReminderTimeConfig
    val repeatConfig = ReminderConfig.RepeatConfig(RemindSelect.RepeatInCount, RepeatMode.NoRepeat)
    val advanceConfig = ReminderConfig.AdvanceConfig(RemindSelect.AdvanceInMinute, AdvanceMode.NoAdvance)

    /**
     * Takes the date and the time from a single Calendar read, so they cannot straddle a minute
     * boundary. Calendar months are 0-based, hence the +1 (March is 2 and is stored as 3).
     */
    init {
        val now = Calendar.getInstance()
        dateConfig = ReminderConfig.ReminderDateConfig(
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH) + 1,
            now.get(Calendar.DAY_OF_MONTH)
        )
        timeConfig = ReminderConfig.ReminderTimeConfig(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
    }

    /**
     * Returns the live config objects, so changes made to them are what format writes.
     */
    override fun getConfigList(): List<ReminderConfig> = listOf(dateConfig, timeConfig, repeatConfig, advanceConfig)

    fun updateDateConfig(year: Int, month: Int, day: Int) {
        dateConfig.year = year
        dateConfig.month = month
        dateConfig.day = day
    }

    fun updateTimeConfig(hour: Int, minute: Int) {
        timeConfig.hour = hour
        timeConfig.minute = minute
    }

    fun updateRepeatConfig(selection: RemindSelect, repeatMode: RepeatMode) {
        repeatConfig.selection = selection
        repeatConfig.repeatMode = repeatMode
    }

    fun updateAdvanceConfig(selection: RemindSelect, advanceMode: AdvanceMode) {
        advanceConfig.selection = selection
        advanceConfig.advanceMode = advanceMode
    }

    /**
     * The reminder's date and time (month 1-based in dateConfig, 0-based in the Calendar).
     */
    fun reminderCalendar(): Calendar {
        // clear() drops the seconds and milliseconds that getInstance would carry over from now,
        // so two reminders set to the same minute give equal Calendars.
        return Calendar.getInstance().apply {
            clear()
            set(dateConfig.year, dateConfig.month - 1, dateConfig.day, timeConfig.hour, timeConfig.minute)
        }
    }

    /**
     * The reminder time as yyyyMMddHHmm, comparable with [comparableCalendar].
     */
    fun comparableTime(): Long = comparableCalendar(reminderCalendar())

    override fun format(): ByteArray {
        val out = ByteArrayOutputStream()
        // Each write keeps only the low 8 bits, so codes or config values above 255 wrap.
        out.write(reminderType.code)
        writeText(out, uuid)
        writeText(out, subTitle)
        // The year goes out big-endian: 2024 writes 7 (2024 shr 8) and then 232 (its low byte).
        out.write(dateConfig.year shr 8)
        out.write(dateConfig.year)
        out.write(dateConfig.month)
        out.write(dateConfig.day)
        out.write(timeConfig.hour)
        out.write(timeConfig.minute)
        // Ordinals tie this byte to RemindSelect's declaration order; reordering that enum changes
        // the meaning of stored reminders.
        out.write(repeatConfig.selection.ordinal)
        // The value alone is ambiguous where modes share a code, so parse uses the select byte
        // before it to pick the lookup.
        out.write(repeatConfig.repeatMode.value)
        out.write(advanceConfig.selection.ordinal)
        out.write(advanceConfig.advanceMode.value)
        return out.toByteArray()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateReminder) return false
        return reminderType == other.reminderType && uuid == other.uuid && subTitle == other.subTitle &&
                dateConfig == other.dateConfig && timeConfig == other.timeConfig &&
                repeatConfig == other.repeatConfig && advanceConfig == other.advanceConfig
    }

    /**
     * Hashes only uuid, which equals also compares, so equal reminders always share a hash.
     */
    override fun hashCode(): Int = uuid.hashCode()

    override fun toString(): String {
        return "DateReminder(type=$reminderType, uuid=$uuid, subTitle=$subTitle, $dateConfig, $timeConfig, " +
                "$repeatConfig, $advanceConfig)"
    }

    companion object {

        fun comparableCalendar(calendar: Calendar): Long {
            // Packs the fields into decimal digits, so numeric order matches time order. For
            // example, 2024-03-05 09:07 becomes 202403050907.
            return calendar.get(Calendar.YEAR) * 100000000L +
                    (calendar.get(Calendar.MONTH) + 1) * 1000000L +
                    calendar.get(Calendar.DAY_OF_MONTH) * 10000L +
                    calendar.get(Calendar.HOUR_OF_DAY) * 100L +
                    calendar.get(Calendar.MINUTE)
        }

        /**
         * Reads the bytes [format] writes; null when they are cut short.
         */
        fun parse(bytes: ByteArray): DateReminder? {
            var index = 0
            // Reads one byte as 0-255, or null past the end, which the callers turn into a null
            // result.
            fun next(): Int? = if (index < bytes.size) bytes[index++].toInt() and 0xFF else null
            fun text(): String? {
                val len = next() ?: return null
                if (index + len > bytes.size) return null
                return String(bytes, index, len, Charsets.UTF_8).also { index += len }
            }

            val type = ReminderType.getReminderType(next() ?: return null)
            val uuid = text() ?: return null
            val subTitle = text() ?: return null
            // The fixed tail is ten bytes and is checked once here, so none of the next()!! calls
            // below can meet null.
            if (bytes.size - index < 10) return null
            val year = (next()!! shl 8) or next()!!
            val reminder = DateReminder(type, uuid)
            reminder.setSubTitle(subTitle)
            reminder.updateDateConfig(year, next()!!, next()!!)
            reminder.updateTimeConfig(next()!!, next()!!)
            // An unknown select ordinal yields null instead of a reminder with a guessed mode.
            val repeatSelect = RemindSelect.values().getOrNull(next()!!) ?: return null
            val repeatValue = next()!!
            // Only RepeatInDate chooses the date lookup; any other select decodes the value as a
            // count.
            reminder.updateRepeatConfig(
                repeatSelect,
                if (repeatSelect == RemindSelect.RepeatInDate) RepeatMode.getRepeatModeInDate(repeatValue)
                else RepeatMode.getRepeatModeInCount(repeatValue)
            )
            val advanceSelect = RemindSelect.values().getOrNull(next()!!) ?: return null
            val advanceValue = next()!!
            // Likewise, only AdvanceInDay uses the day lookup, so value 1 with AdvanceInMinute
            // gives Advance60Minute.
            reminder.updateAdvanceConfig(
                advanceSelect,
                if (advanceSelect == RemindSelect.AdvanceInDay) AdvanceMode.getAdvanceModeInDay(advanceValue)
                else AdvanceMode.getAdvanceModeInMinute(advanceValue)
            )
            return reminder
        }

        private fun writeText(out: ByteArrayOutputStream, text: String) {
            val bytes = text.toByteArray(Charsets.UTF_8)
            // Caps the length at 255 because it is sent as one byte. When text is cut, the loop
            // steps back over UTF-8 continuation bytes (10xxxxxx) so no character is split; a
            // 3-byte character straddling byte 255 is dropped whole.
            var len = minOf(bytes.size, 255)
            if (len < bytes.size) while (len > 0 && (bytes[len].toInt() and 0xC0) == 0x80) len--
            out.write(len)
            out.write(bytes, 0, len)
        }
    }
}
