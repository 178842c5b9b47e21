/*
 * Email and password sent as the body of a sign-in call.
 */
package com.alreria.rider

data class LoginRequest(
    val email: String,
    val password: String
)
