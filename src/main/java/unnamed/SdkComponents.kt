package unnamed

/**
 * The SDK's exchangeable parts: the location module gives each workout its location provider.
 */
class SdkComponents private constructor() {

    fun interface LocationModule {
        fun createLocationManager(): BaseLocationProvider
    }

    private val locationModule = LocationModule { AmapLocationProvider() }

    fun locationModule(): LocationModule = locationModule

    companion object {
        val instance by lazy { SdkComponents() }
    }
}
