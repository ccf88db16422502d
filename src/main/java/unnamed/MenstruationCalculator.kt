package unnamed

import com.mivira.sdk.bean.health.womenhealth.MenstruationPhase
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import java.util.Calendar

/**
 * Phase of the menstrual cycle for a day, from the last period's start, its duration and the cycle
 * length. Uses the same cycle as the women's health calendar: the period's days, then the
 * ovulation days [OVULATION_START, OVULATION_END) of the cycle, the rest safe.
 */
object MenstruationCalculator {
    const val OVULATION_START = 10
    const val OVULATION_END = 20
    private const val DAY_MILLIS = 86_400_000.0

    /**
     * The phase and the day of that phase (1 for its first day); null when the cycle length is not
     * set.
     */
    fun calculatePhase(calendar: Calendar, data: WomenHealthData): Pair<MenstruationPhase, Int>? {
        if (data.period <= 0) return null
        val start = CalendarDay(data.year, data.month, data.day).toCalendar()
        val day = CalendarDay.from(calendar).toCalendar()
        // Rounded, so a day with a daylight-saving change still counts as one.
        val diff = Math.round((day.timeInMillis - start.timeInMillis) / DAY_MILLIS).toInt()
        // Days before the start count back through earlier cycles.
        val cycleDay = Math.floorMod(diff, data.period)
        return when {
            cycleDay < data.duration -> Pair(MenstruationPhase.Menstrual, cycleDay + 1)
            cycleDay in OVULATION_START until OVULATION_END ->
                Pair(MenstruationPhase.Ovulation, cycleDay - OVULATION_START + 1)
            cycleDay < OVULATION_START -> Pair(MenstruationPhase.Safety, cycleDay - data.duration + 1)
            else -> Pair(MenstruationPhase.Safety, cycleDay - OVULATION_END + 1)
        }
    }
}
