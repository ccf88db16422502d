package unnamed

import android.util.Log
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * HTTP-level failures: a status other than 200, or no answer at all. A 401 means the saved token
 * is no longer valid, so it is dropped and the next launch goes to the login page.
 */
object HttpErrorHelper {
    private val logger = Logger.tag("HttpError")

    fun handle(code: Int) {
        logger.log(Log.WARN, "http error : $code")
        if (code == 401) {
            TokenManager.saveToken(null)
        }
    }

    /**
     * The client-side codes for a request that got no answer: -2 no connection, -3 timed out,
     * -4 unknown host, -1 anything else.
     */
    fun codeOf(t: Throwable): Int = when (t) {
        is ConnectException -> -2
        is SocketTimeoutException -> -3
        is UnknownHostException -> -4
        else -> -1
    }
}
