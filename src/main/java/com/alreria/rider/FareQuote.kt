/*
 * Holds one ride fare estimate, with SerializedName annotations mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.alreria.rider

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class FareQuote(
    @SerializedName("quote_id") val quoteId: String,
    @SerializedName("service_code") val serviceCode: String,
    @SerializedName("service_name") val serviceName: String,
    @SerializedName("pickup_address") val pickupAddress: String,
    @SerializedName("dropoff_address") val dropoffAddress: String?,
    @SerializedName("distance_km") val distanceKm: Double,
    @SerializedName("duration_mins") val durationMins: Double,
    @SerializedName("estimated_fare") val estimatedFare: Double,
    @SerializedName("vehicle_type") val vehicleType: String = "Sedan",
    val breakdown: Map<String, JsonElement> = emptyMap()
)
