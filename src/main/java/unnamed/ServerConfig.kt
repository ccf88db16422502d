package unnamed

/**
 * Where the app's back end lives. The base URL comes from the setting "app.server.url" (a system
 * property, so a run or a test can point the app at a server on this machine); without it the
 * app talks to a server on this machine's loopback port 8080. The web socket's base URL comes from
 * "app.websocket.url", else it is the base URL's host and port.
 */
object ServerConfig {
    private const val SERVER_URL_SETTING = "app.server.url"
    private const val DEFAULT_SERVER_URL = "http://127.0.0.1:8080/"

    @JvmStatic
    val BASE_URL: String
        get() = System.getProperty(SERVER_URL_SETTING, DEFAULT_SERVER_URL).let { if (it.endsWith("/")) it else "$it/" }

    @JvmStatic
    val WEBSOCKET_BASE_URL: String
        get() = System.getProperty("app.websocket.url") ?: BASE_URL.replaceFirst("http", "ws")

    @JvmStatic
    fun getUserAgreementUrl(): String = BASE_URL + "agreement/user"

    @JvmStatic
    fun getAppPrivacyPolicyUrl(): String = BASE_URL + "agreement/privacy"

    /** title = user agreement, subtitle = privacy policy. */
    @JvmStatic
    fun agreementUrls(): LabelSource = ServerUrlProvider
}
