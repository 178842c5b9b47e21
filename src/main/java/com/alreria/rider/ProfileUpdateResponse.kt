/*
 * Answer to a profile save: a message and the updated user.
 */
package com.alreria.rider

data class ProfileUpdateResponse(
    val message: String,
    val user: RiderUser
)
