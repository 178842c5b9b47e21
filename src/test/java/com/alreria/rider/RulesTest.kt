/*
 * Unit checks for two shared rules: the distance at which a place counts as an airport, and the
 * text riderMessage picks for a failure.
 */
package com.alreria.rider

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class RulesTest {
    @Test
    fun airportRuleReachesFiveKilometres() {
        // A point at an airport's own coordinates counts.
        assertTrue(Place("Gaya Airport", 24.7443, 84.9512).isAirportLocation())
        // 0.046 degrees of latitude north of Patna's airport is about 5.1 km.
        assertFalse(Place("North of Patna's airport", 25.6373, 85.0880).isAirportLocation())
    }

    @Test
    fun riderMessagePrefersDetailThenHttpCode() {
        // Wraps a Retrofit error response with this body in a real HttpException, as a failed call
        // would throw.
        fun failure(code: Int, body: String) =
            HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))
        assertEquals("Unknown quote.", failure(400, """{"detail": "Unknown quote."}""").riderMessage())
        // An HTML body is not a JSON object, so riderMessage falls back to the status code.
        assertEquals("Request failed with HTTP 502.", failure(502, "<html>Bad gateway</html>").riderMessage())
        // A RuntimeException with no message has a null localizedMessage, so the fallback text is
        // used.
        assertTrue(RuntimeException().riderMessage().startsWith("Unable to reach"))
    }
}
