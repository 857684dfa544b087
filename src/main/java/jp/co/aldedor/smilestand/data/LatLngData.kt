/*
 * Pairs two Double values, lat and lng, as one immutable value.
 */
package jp.co.aldedor.smilestand.data

data class LatLngData(
    val lat: Double,
    val lng: Double
)
