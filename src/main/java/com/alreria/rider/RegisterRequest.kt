/*
 * Sign-up body; Gson sends fullName as full_name and the other names unchanged.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    val email: String,
    val password: String,
    @SerializedName("full_name") val fullName: String,
    val phone: String
)
