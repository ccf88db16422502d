package unnamed

/**
 * Nights of one day: one column for the day picked.
 */
class SleepDayFragment : ShareFragment() {

    override fun getPickerMode(): Int = 0

    override fun getSleepType(): Int = 2

    override fun getXAxisCategories(): Array<String> {
        return arrayOf(DateFormatter.formatter("MM/dd").format(getCalendar().time))
    }

    companion object {
        fun newInstance(): SleepDayFragment {
            return SleepDayFragment()
        }
    }
}
