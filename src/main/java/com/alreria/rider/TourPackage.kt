/*
 * Holds one bookable tour, with its service options, pickup and drop-off places, and ordered
 * stops.
 */
package com.alreria.rider

data class TourPackage(
    val id: String,
    val title: String,
    val description: String,
    val serviceCode: String,
    val durationLabel: String,
    val rentalHours: Int? = null,
    val outstationType: String? = null,
    val pickup: Place,
    val dropoff: Place,
    val itinerary: List<String>,
) {
    /**
     * Built again on every read; an empty itinerary leaves the list of stops blank.
     */
    val specialInstructions: String
        get() = "Tour package: $title. Suggested stops: ${itinerary.joinToString(", ")}."
}
