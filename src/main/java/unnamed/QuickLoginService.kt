package unnamed

/**
 * Stand-in for a carrier one-tap sign-in service. No carrier service can be reached here, so it
 * always answers that one-tap sign-in is not available and the user signs in with a password or
 * an SMS code instead.
 */
object QuickLoginService {

    /** Whether this device can sign in with one tap. */
    @JvmStatic
    fun isAvailable(): Boolean = false
}
