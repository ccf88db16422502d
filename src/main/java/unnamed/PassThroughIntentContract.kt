package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * A contract that launches the given [Intent] as is and returns its result code and data.
 */
public class PassThroughIntentContract : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        // Launched unchanged, so the caller's action, extras and flags are used as given.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code is not checked, and the data intent may be null.
        return ActivityResult(resultCode, intent)
    }

    /**
     * Empty companion, so extensions can be declared on the class name.
     */
    public companion object
}
