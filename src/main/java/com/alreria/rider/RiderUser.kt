/*
 * Holds a user account as Gson decodes it, mapping full_name and is_verified from snake_case JSON
 * keys.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

data class RiderUser(
    val id: Int,
    val email: String,
    @SerializedName("full_name") val fullName: String,
    val phone: String = "",
    val role: String,
    @SerializedName("is_verified") val isVerified: Boolean = false,
)
