// Stand-in for the ride-booking REST server that the app's RiderApi talks to, which can't be had here:
// the endpoints of RiderApi.kt on the JDK's HTTP server, state in memory, bound to 127.0.0.1.
package stubs

import com.alreria.rider.*
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import kotlin.math.*

private val GAZETTEER = KSR_TOUR_PACKAGES.flatMap { listOf(it.pickup, it.dropoff) }.distinct() + listOf(
    Place("Jay Prakash Narayan Airport, Patna, Bihar", 25.5913, 85.0880),
    Place("Gaya Airport, Gaya, Bihar", 24.7443, 84.9512),
    Place("Darbhanga Airport, Darbhanga, Bihar", 26.1945, 85.9165),
    Place("Golghar, Patna, Bihar", 25.6208, 85.1399),
    Place("Bihar Museum, Patna, Bihar", 25.6105, 85.1197),
    Place("Mahavir Mandir, Patna, Bihar", 25.6024, 85.1375),
    Place("Patna Junction, Patna, Bihar", 25.6029, 85.1370),
)
private val SERVICE_NAMES = mapOf("airport" to "Airport Transfer", "rental" to "Rental", "outstation" to "Outstation")
private val BASE_FARES = mapOf("airport" to 150.0, "rental" to 200.0, "outstation" to 500.0)
private val RATES_PER_KM = mapOf("Hatchback" to 11.0, "Sedan" to 14.0, "SUV" to 18.0)

private class Refusal(val code: Int, message: String) : Exception(message)

private fun refuse(code: Int, message: String): Nothing = throw Refusal(code, message)

private fun round(value: Double) = (value * 100).roundToInt() / 100.0

private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val haversine = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lng2 - lng1) / 2).pow(2)
    return 12742.0 * asin(sqrt(haversine))
}

class RiderServerStub(port: Int = 0) {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val users = mutableMapOf<String, RiderUser>()
    private val passwords = mutableMapOf<String, String>()
    private val tokens = mutableMapOf<String, String>()
    private val quotes = mutableMapOf<String, FareQuote>()
    private val rides = mutableMapOf<String, MutableList<Ride>>()
    private var rideCount = 0

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val (code, answer) = try {
                200 to route(exchange)
            } catch (e: Refusal) {
                e.code to mapOf("detail" to e.message)
            } catch (e: Exception) {
                400 to mapOf("detail" to "Malformed request: $e.")
            }
            val bytes = gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun <T> HttpExchange.body(type: Class<T>): T = gson.fromJson(requestBody.reader(), type)

    private fun signIn(email: String, message: String): AuthResponse {
        val token = UUID.randomUUID().toString()
        tokens[token] = email
        return AuthResponse(token, users.getValue(email), message)
    }

    private fun route(exchange: HttpExchange): Any? {
        val path = exchange.requestURI.path.removePrefix("/")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&')
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when (path) {
            "api/auth/register" -> return exchange.body(RegisterRequest::class.java).run {
                if (email.isBlank() || password.isBlank() || fullName.isBlank()) {
                    refuse(400, "Email, password and full name are required.")
                }
                if (email in users) refuse(400, "An account with this email already exists.")
                users[email] = RiderUser(users.size + 1, email, fullName, phone, "rider", false)
                passwords[email] = password
                signIn(email, "Account created.")
            }
            "api/auth/login" -> return exchange.body(LoginRequest::class.java).run {
                if (passwords[email] != password) refuse(401, "Invalid email or password.")
                signIn(email, "Signed in.")
            }
        }
        val email = tokens[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
            ?: refuse(401, "Sign in first.")
        val userRides = rides.getOrPut(email) { mutableListOf() }
        return when (path) {
            "api/auth/profile" -> exchange.body(ProfileUpdateRequest::class.java).let {
                users[email] = users.getValue(email).copy(fullName = it.fullName, phone = it.phone)
                ProfileUpdateResponse("Profile updated.", users.getValue(email))
            }
            "api/maps/geocode" -> {
                val words = query["q"].orEmpty().lowercase().split(' ', ',').filter { it.isNotBlank() }
                GeocodeResponse(GAZETTEER.filter { place -> words.isNotEmpty() && words.all { it in place.address.lowercase() } })
            }
            "api/maps/reverse" -> {
                val lat = query.getValue("lat").toDouble()
                val lng = query.getValue("lng").toDouble()
                GAZETTEER.minBy { distanceKm(lat, lng, it.lat, it.lng) }
            }
            "api/quotes/estimate" -> exchange.body(QuoteRequest::class.java).run {
                val serviceName = SERVICE_NAMES[serviceCode] ?: refuse(400, "Unknown service: $serviceCode.")
                val ratePerKm = RATES_PER_KM[vehicleType] ?: refuse(400, "Unknown vehicle type: $vehicleType.")
                val oneWay = distanceKm(pickupLat, pickupLng, dropoffLat, dropoffLng)
                val distance = round(if (serviceCode == "outstation" && tripType == "round_trip") 2 * oneWay else oneWay)
                val baseFare = BASE_FARES.getValue(serviceCode)
                // A rental is charged by the hour, at ten kilometres' rate an hour; the rest by distance.
                val (part, charge) = if (serviceCode == "rental") {
                    "hourly_fare" to round(rentalHours * 10 * ratePerKm)
                } else {
                    "distance_fare" to round(distance * ratePerKm)
                }
                FareQuote(
                    UUID.randomUUID().toString(), serviceCode, serviceName, pickupAddress, dropoffAddress,
                    distance, (distance * 2).roundToInt().toDouble(), baseFare + charge, vehicleType,
                    mapOf("base_fare" to JsonPrimitive(baseFare), part to JsonPrimitive(charge)),
                ).also { quotes[it.quoteId] = it }
            }
            "api/rides/create" -> exchange.body(BookingRequest::class.java).run {
                val quote = quotes[quoteId] ?: refuse(400, "Unknown quote. Get a new quote first.")
                val ride = Ride(
                    ++rideCount, "RIDE-%05d".format(rideCount), serviceCode, vehicleType, quote.estimatedFare,
                    quote.distanceKm, pickupAddress, dropoffAddress, "requested",
                    startOtp = (1000..9999).random().toString(), specialInstructions = specialInstructions,
                )
                userRides += ride
                BookingResponse(ride.id, ride.bookingRef, ride.status, "Ride booked.", ride.fare)
            }
            "api/rides/active" -> ActiveRideResponse(userRides.lastOrNull { it.status != "completed" && it.status != "cancelled" })
            "api/rides/history" -> userRides.reversed()
            else -> refuse(404, "No such endpoint: $path.")
        }
    }
}
