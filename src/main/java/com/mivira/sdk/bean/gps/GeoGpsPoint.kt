package com.mivira.sdk.bean.gps

/**
 * The last position a 4G watch reported to the server: degrees, and when it was taken.
 */
class GeoGpsPoint {
    var lat: Double = 0.0
    var lon: Double = 0.0
    var gpsTime: String = ""

    override fun toString(): String = "GeoGpsPoint{lat=$lat, lon=$lon, gpsTime=$gpsTime}"
}
