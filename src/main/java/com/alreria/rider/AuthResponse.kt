/*
 * Gson model of an authentication reply carrying an access token and its user.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("access_token")
    val accessToken: String,
    val user: RiderUser,
    val message: String? = null
)
