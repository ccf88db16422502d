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

    /**
     * The app keeps a record of every watch paired with the account, so it has the account rows
     * that go with several devices.
     */
    fun hasMultiDevice(): Boolean = true

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance

        /** This build as an item: its subtitle is the application id (the file provider's prefix). */
        @JvmStatic
        val itemInfo: ItemInfo = object : ItemInfo {
            override val title: String get() = AppContainer.instance.context.getString(R.string.app_name)
            override val subtitle: String get() = AppContainer.instance.context.packageName
            override val count: Int get() = 1
            override val level: Int get() = 1
            override val isVisible: Boolean get() = true
        }

        /** The features of this build (see hasMultiDevice). */
        @JvmStatic
        fun features(): AppConfig = instance
    }
}
