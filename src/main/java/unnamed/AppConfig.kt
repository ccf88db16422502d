package unnamed

import com.mivira.sdk.bean.data.AppType

/**
 * Settings fixed for this build of the app.
 */
class AppConfig private constructor() {

    /**
     * This build is the NewWear app.
     */
    fun getAppTypeCode(): Int = AppType.NewWear.code

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
