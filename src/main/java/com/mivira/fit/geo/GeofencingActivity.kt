package com.mivira.fit.geo

import android.content.Intent
import android.os.Bundle
import unnamed.BaseActivity
import unnamed.MainTabActivity

/**
 * Opened from a geofence alarm notification: hands the alarm (extras key_geo_fence_*) to the main
 * screen, whose geofence handling opens the geofence page of the alarm's watch.
 */
class GeofencingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val home = Intent(this, MainTabActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.extras?.let { home.putExtras(it) }
        startActivity(home)
        finish()
    }
}
