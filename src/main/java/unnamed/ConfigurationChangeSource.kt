package unnamed

import android.content.res.Configuration

/**
 * 屏幕参数改变的监听
 */
interface ConfigurationChangeSource {

    /**
     * Each registered callback is given a Configuration value.
     */
    fun addOnConfigurationChangedListener(callback: sd0<Configuration>)

    fun removeOnConfigurationChangedListener(callback: sd0<Configuration>)

}
