/*
 * Declares the rider backend's HTTP endpoints as suspend functions for Retrofit, which
 * RiderApiSession turns into a live client. Gson serializes each body and decodes each response.
 */
package com.alreria.rider

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RiderApi {
    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): AuthResponse

    @POST("api/auth/register")
    suspend fun register(@Body request: RegisterRequest): AuthResponse

    /**
     * Profile changes go out as a POST, not a PUT or PATCH.
     */
    @POST("api/auth/profile")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): ProfileUpdateResponse

    @GET("api/rides/active")
    suspend fun activeRide(): ActiveRideResponse

    /**
     * Coordinates are sent as the lat and lng query parameters, and the reply decodes as a single
     * Place.
     */
    @GET("api/maps/reverse")
    suspend fun reverseGeocode(
        @Query("lat") latitude: Double,
        @Query("lng") longitude: Double,
    ): Place

    @GET("api/maps/geocode")
    suspend fun geocode(@Query("q") query: String): GeocodeResponse

    @POST("api/quotes/estimate")
    suspend fun estimate(@Body request: QuoteRequest): FareQuote

    @POST("api/rides/create")
    suspend fun bookRide(@Body request: BookingRequest): BookingResponse

    /**
     * The response must be a bare JSON array of rides, with no wrapper object.
     */
    @GET("api/rides/history")
    suspend fun history(): List<Ride>
}
