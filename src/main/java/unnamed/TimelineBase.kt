package unnamed

/**
 * A chart's time axis: its range type, the step between labels and the labels, for the time
 * selected (0 when none is).
 */
abstract class TimelineBase {
    private var selectedTime = 0L

    fun getSelectedTime(): Long = selectedTime

    fun setSelectedTime(time: Long) {
        selectedTime = time
    }

    abstract fun getRangeType(): Int

    abstract fun getStepCount(): Int

    abstract fun getLabels(): Array<String?>
}
