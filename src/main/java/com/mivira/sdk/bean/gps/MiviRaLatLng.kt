package com.mivira.sdk.bean.gps

/**
 * A position in degrees.
 */
data class MiviRaLatLng(val latitude: Double, val longitude: Double)
