package unnamed

/**
 * A part of a workout that follows its start, pause, resume and stop.
 */
interface SportsController {
    fun start()
    fun pause()
    fun resume()
    fun stop()
}
