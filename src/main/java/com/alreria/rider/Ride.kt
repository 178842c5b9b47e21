/*
 * Holds one ride as the server reports it. Gson maps each snake_case JSON key to its property
 * through SerializedName, and RiderApi.history decodes a JSON array of these records.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

/**
 * The driver, vehicle, rating, start OTP and instruction fields are nullable, so callers must
 * handle their absence; the other fields declare non-null defaults.
 */
data class Ride(
    val id: Int,
    @SerializedName("booking_ref") val bookingRef: String = "",
    @SerializedName("service_code") val serviceCode: String = "",
    @SerializedName("vehicle_type") val vehicleType: String = "Sedan",
    val fare: Double = 0.0,
    @SerializedName("distance_km") val distanceKm: Double = 0.0,
    @SerializedName("pickup_address") val pickupAddress: String = "",
    @SerializedName("dropoff_address") val dropoffAddress: String = "",
    val status: String = "",
    @SerializedName("driver_name") val driverName: String? = null,
    @SerializedName("driver_phone") val driverPhone: String? = null,
    @SerializedName("vehicle_model") val vehicleModel: String? = null,
    @SerializedName("vehicle_number") val vehicleNumber: String? = null,
    @SerializedName("driver_rating") val driverRating: Double? = null,
    @SerializedName("start_otp") val startOtp: String? = null,
    @SerializedName("special_instructions") val specialInstructions: String? = null,
)
