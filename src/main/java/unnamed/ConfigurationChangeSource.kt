/*
 * Lets callers register and unregister listeners that receive a Configuration, using the same
 * callback instance for removal.
 */
package unnamed

import androidx.core.util.Consumer
import android.content.res.Configuration

/**
 * 屏幕参数改变的监听
 */
interface ConfigurationChangeSource {

    fun addOnConfigurationChangedListener(callback: Consumer<Configuration>)

    fun removeOnConfigurationChangedListener(callback: Consumer<Configuration>)

}
