/*
 * Gson model of a reply whose active_ride field may be null.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

data class ActiveRideResponse(
    @SerializedName("active_ride")
    val activeRide: Ride?
)
