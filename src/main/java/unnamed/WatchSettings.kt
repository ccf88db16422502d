package unnamed

/**
 * 手表功能设置. The weather push is on.
 */
class WatchSettings private constructor() {

    private val weatherConfig: WeatherConfig? = WeatherConfig(true)

    /**
     * Null while the weather push has no setting.
     */
    fun getWeatherConfig(): WeatherConfig? = weatherConfig

    class WeatherConfig(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled
    }

    companion object {
        private val shared by lazy { WatchSettings() }

        @JvmStatic
        fun getInstance(): WatchSettings = shared
    }
}
