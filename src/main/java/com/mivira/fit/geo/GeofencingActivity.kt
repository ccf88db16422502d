package com.mivira.fit.geo

import android.os.Bundle
import android.widget.TextView
import unnamed.BaseActivity
import unnamed.SdkEventImpl
import unnamed.StringResourceIds

/**
 * Opened from a geofence alarm notification: shows the alarm it is given (which watch, when, what
 * happened and where).
 */
class GeofencingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sn = intent.getStringExtra("key_geo_fence_sn") ?: ""
        val time = intent.getStringExtra("key_geo_fence_time") ?: ""
        val type = intent.getIntExtra("key_geo_fence_type", 0)
        val lat = intent.getDoubleExtra("key_geo_fence_lat", 0.0)
        val lon = intent.getDoubleExtra("key_geo_fence_lon", 0.0)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val text = TextView(this)
        text.setPadding(padding, padding, padding, padding)
        text.text = getString(StringResourceIds.geo_fence_notify_title) + "\n" +
            SdkEventImpl.buildGeofenceText(this, sn, time, type) + "\n" + "%.6f, %.6f".format(lat, lon)
        setContentView(text)
    }
}
