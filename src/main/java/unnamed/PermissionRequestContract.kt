package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class PermissionRequestContract : l7<String, Boolean>() {
    override fun a(context: Context, input: String): Intent {
        return p7.a.a(arrayOf(input))
    }

    override fun b(context: Context, input: String): l7.a<Boolean>? {
        // Already granted gives an immediate true result. Null means the request still has to be
        // made.
        if (rf0.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return l7.a<Boolean>(true)
        }
        return null
    }

    override fun c(resultCode: Int, intent: Intent?): Boolean {
        // A cancelled request or missing data counts as denied.
        if (intent == null || resultCode != Activity.RESULT_OK) return false
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        var granted = false
        // True if any entry is granted. An absent or empty array gives false.
        if (grantResults != null) {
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
