/*
 * Request body for booking a quoted ride, with each field's JSON key set in snake_case by its
 * @SerializedName.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers that omit paymentMethod send cash, and the last three fields stay null unless
 * passed, so a booking can be built from the first twelve values alone.
 */
data class BookingRequest(
    @SerializedName("quote_id")
    val quoteId: String,
    @SerializedName("service_code")
    val serviceCode: String,
    @SerializedName("vehicle_type")
    val vehicleType: String,
    @SerializedName("pickup_address")
    val pickupAddress: String,
    @SerializedName("pickup_lat")
    val pickupLat: Double,
    @SerializedName("pickup_lng")
    val pickupLng: Double,
    @SerializedName("dropoff_address")
    val dropoffAddress: String,
    @SerializedName("dropoff_lat")
    val dropoffLat: Double,
    @SerializedName("dropoff_lng")
    val dropoffLng: Double,
    @SerializedName("estimated_fare")
    val estimatedFare: Double,
    @SerializedName("distance_km")
    val distanceKm: Double,
    @SerializedName("duration_mins")
    val durationMins: Double,
    @SerializedName("payment_method")
    val paymentMethod: String = "cash",
    @SerializedName("rental_hours")
    val rentalHours: Int? = null,
    @SerializedName("outstation_type")
    val outstationType: String? = null,
    @SerializedName("special_instructions")
    val specialInstructions: String? = null
)
