/*
 * Exposes ServerConfig's agreement, privacy, base and websocket URLs as a LabelSource, reading
 * each value again on every access.
 */
package unnamed

object ServerUrlProvider : LabelSource {
    override val title: String
        get() = ServerConfig.getUserAgreementUrl()

    override val subtitle: String
        get() = ServerConfig.getAppPrivacyPolicyUrl()
    override val label: String
        get() = ServerConfig.BASE_URL

    override val hint: String
        get() = ServerConfig.WEBSOCKET_BASE_URL
}
