package com.jieli.healthaide

import android.app.Application
import com.mivira.sdk.SdkManager
import unnamed.ActivityTracker

/**
 * The app's Application: the SDK layer must be initialised before any screen reads it.
 */
open class HealthApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SdkManager.getInstance().initialize(this)
        ActivityTracker.init("HealthApplication", this, null)
    }
}
