package com.jieli.healthaide

import android.app.Application
import com.mivira.sdk.SdkManager

/**
 * The app's Application: the SDK layer must be initialised before any screen reads it.
 */
open class HealthApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SdkManager.getInstance().initialize(this)
    }
}
