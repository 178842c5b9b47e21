/*
 * Turns a failed rider API call into a message a user can read, preferring the server's detail
 * text for HTTP errors.
 */
package com.alreria.rider

import com.google.gson.Gson
import retrofit2.HttpException

fun Throwable.riderMessage(): String {
    if (this is HttpException) {
        // OkHttp lets an error body be read only once, so this call consumes it.
        val body = response()?.errorBody()?.string()
        if (!body.isNullOrBlank()) {
            // Prefer the server's "detail" field when the error body is JSON
            val detail = runCatching {
                Gson().fromJson(body, Map::class.java)?.get("detail")?.toString()
            }.getOrNull()
            if (!detail.isNullOrBlank()) return detail
        }
        // A 404 whose body is empty, not JSON, or has no detail gives "Request failed with HTTP
        // 404."
        return "Request failed with HTTP ${code()}."
    }
    return localizedMessage ?: "Unable to reach the Bluebird Rides server."
}
