/*
 * An address with its latitude and longitude, as reverse geocoding returns.
 */
package com.alreria.rider

data class Place(
    val address: String,
    val lat: Double,
    val lng: Double
)
