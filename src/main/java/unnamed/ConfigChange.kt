package unnamed

import android.content.res.Configuration

class ConfigChange(
    val handled: Boolean
) {
    /**
     * Accompanying [Configuration] change for this [ConfigChange] event.
     */
    var newConfig: Configuration? = null
        private set

    constructor(handled: Boolean, newConfig: Configuration) : this(handled) {
        this.newConfig = newConfig
    }
}
