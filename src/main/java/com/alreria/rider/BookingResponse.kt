/*
 * Gson model of the reply to a BookingRequest, naming the created ride and its fare.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

data class BookingResponse(
    @SerializedName("ride_id")
    val rideId: Int,
    @SerializedName("booking_ref")
    val bookingRef: String,
    val status: String,
    val message: String,
    val fare: Double
)
