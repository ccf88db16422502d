/*
 * Asks the user for one runtime permission through the system intent that requests several
 * permissions. The system step is skipped when the permission is already held, and the result
 * reports whether it was granted.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.ContextCompat

class PermissionRequestContract : ActivityResultContract<String, Boolean>() {
    override fun createIntent(context: Context, input: String): Intent {
        // The single permission is wrapped in a one-element array, because the request action
        // expects an array extra.
        return Intent(RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS).putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, arrayOf(input))
    }

    /**
     * A non-null result answers at once and the intent is never launched. Returning null makes the
     * framework launch createIntent.
     */
    override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Boolean>? {
        if (ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return SynchronousResult<Boolean>(true)
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // A cancelled request or one with no result data counts as denied.
        if (intent == null || resultCode != Activity.RESULT_OK) return false
        // This key is the extra under which the request-permissions activity returns its grant
        // results.
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        var granted = false
        if (grantResults != null) {
            // The result is true if any entry was granted. With the one permission requested, that
            // means that permission was granted. A missing array counts as denied.
            for (res in grantResults) {
                if (res == PackageManager.PERMISSION_GRANTED) {
                    granted = true
                    break
                }
            }
        }
        return granted
    }
}
