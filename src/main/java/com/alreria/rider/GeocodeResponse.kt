/*
 * Wraps geocoding results as a list of Place entries, defaulting to empty.
 */
package com.alreria.rider

data class GeocodeResponse(
    val results: List<Place> = emptyList()
)
