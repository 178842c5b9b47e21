/*
 * Builds a Retrofit RiderApi for a base URL and caches it, adding the current bearer token to each
 * request. Asking for a different base URL builds a new client that replaces the cached one.
 */
package com.alreria.rider

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RiderApiSession {
    @Volatile
    var token: String? = null

    @Volatile
    private var cachedBaseUrl: String? = null

    @Volatile
    private var cachedApi: RiderApi? = null

    @Synchronized
    fun api(baseUrl: String): RiderApi {
        // The cached client is reused only when the base URL matches exactly.
        if (cachedBaseUrl == baseUrl) {
            cachedApi?.let { return it }
        }

        // The interceptor reads token each time a request is sent, so later token changes reach
        // clients already built. A null token sends no Authorization header.
        val authInterceptor = Interceptor { chain ->
            val request = chain.request().newBuilder().also { builder ->
                token?.let { builder.header("Authorization", "Bearer $it") }
            }.build()
            chain.proceed(request)
        }

        val created = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor(authInterceptor).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RiderApi::class.java)

        // Both cache fields are updated together inside this synchronized method.
        cachedBaseUrl = baseUrl
        cachedApi = created
        return created
    }
}
