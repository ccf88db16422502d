package unnamed

/**
 * The logged-in user as the local database keys records: (logged in, user id as a number, null
 * when nobody is logged in).
 */
object UserSession {
    fun loginState(): Pair<Boolean, Int?> {
        val (loggedIn, cid) = LoginManager.getLoginState()
        return Pair(loggedIn, cid.toIntOrNull())
    }
}
