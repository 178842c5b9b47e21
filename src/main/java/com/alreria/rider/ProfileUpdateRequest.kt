/*
 * Body of a profile save; Gson sends fullName as full_name.
 */
package com.alreria.rider

import com.google.gson.annotations.SerializedName

data class ProfileUpdateRequest(
    @SerializedName("full_name") val fullName: String,
    val phone: String
)
