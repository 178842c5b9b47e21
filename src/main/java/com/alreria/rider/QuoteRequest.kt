/*
 * Body of a fare estimate request. Gson names each field in snake case, so pickupLat goes as
 * pickup_lat. Both places travel as an address plus coordinates, together with the service, rental
 * hours, trip type and vehicle type.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

data class QuoteRequest(
    @SerializedName("service_code") val serviceCode: String,
    @SerializedName("pickup_address") val pickupAddress: String,
    @SerializedName("pickup_lat") val pickupLat: Double,
    @SerializedName("pickup_lng") val pickupLng: Double,
    @SerializedName("dropoff_address") val dropoffAddress: String,
    @SerializedName("dropoff_lat") val dropoffLat: Double,
    @SerializedName("dropoff_lng") val dropoffLng: Double,
    @SerializedName("rental_hours") val rentalHours: Int,
    @SerializedName("trip_type") val tripType: String,
    @SerializedName("vehicle_type") val vehicleType: String
)
