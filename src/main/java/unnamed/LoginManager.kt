package unnamed

/**
 * Whether a user is logged in, and who: a saved token and user id (cid) mean logged in.
 */
object LoginManager {
    /**
     * (logged in, user id); the id is "" when nobody is logged in.
     */
    fun getLoginState(): Pair<Boolean, String> {
        val cid = TokenManager.getCid()
        return Pair(TokenManager.hasToken() && !cid.isNullOrEmpty(), cid ?: "")
    }
}
