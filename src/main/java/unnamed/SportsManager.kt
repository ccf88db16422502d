package unnamed

/**
 * Settings of a workout started on the phone.
 */
object SportsManager {

    private val soundSettings = SoundSettings()

    fun getSoundSettings(): SoundSettings = soundSettings

    /**
     * Four raw sound resources, one for each countdown frame.
     */
    interface CountdownTone {
        fun firstSound(): Int
        fun secondSound(): Int
        fun thirdSound(): Int
        fun fourthSound(): Int
    }

    class SoundSettings {
        /**
         * The app ships no countdown sounds, so no tone is set and the countdown runs silent.
         */
        private val countdownTone: CountdownTone? = null

        fun getCountdownTone(): CountdownTone? = countdownTone
    }
}
