package unnamed

import android.content.Context
import android.os.PowerManager

/**
 * Whether the system's battery optimisation leaves the app alone, so it can keep the watch
 * connected in the background.
 */
object BatteryOptimizationUtil {

    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}
