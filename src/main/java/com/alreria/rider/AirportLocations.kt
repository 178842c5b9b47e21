/*
 * Decides whether a place lies within 5 km of any listed airport coordinate, using the haversine
 * great-circle distance.
 */
package com.alreria.rider

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private val BIHAR_AIRPORTS: List<Pair<Double, Double>> = listOf(
    25.5913 to 85.0880,
    24.7443 to 84.9512,
    26.1945 to 85.9165
)
private const val AIRPORT_RADIUS_KM = 5.0

fun Place.isAirportLocation(): Boolean {
    // The any call returns true at the first airport in range.
    return BIHAR_AIRPORTS.any { (airLat, airLng) ->
        val lat1 = Math.toRadians(this.lat)
        val lat2 = Math.toRadians(airLat)
        val latDelta = Math.toRadians(airLat - this.lat)
        val lngDelta = Math.toRadians(airLng - this.lng)
        // Haversine term h, where the distance is the diameter times asin(sqrt(h)), so h of 0
        // means the same point.
        val haversine = sin(latDelta / 2).pow(2) +
            cos(lat1) * cos(lat2) * sin(lngDelta / 2).pow(2)
        // 12742 km is the Earth's diameter (2 * 6371 km)
        asin(sqrt(haversine)) * 12742.0 <= AIRPORT_RADIUS_KM
    }
}
