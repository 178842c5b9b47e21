/*
 * Resolves pickup and dropoff, then asks the API for a fare estimate. Typed text is geocoded only
 * when no Place is already chosen, and the first result is used. Resolved places are stored
 * through setPickup and setDropoff before the airport check and the estimate, so they stay set
 * even if those steps fail. The old quote, error and notice are cleared up front, and loading is
 * reset in finally.
 */
package com.alreria.rider

internal suspend fun requestQuote(
    session: RiderApiSession,
    apiUrl: String,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setNotice: (String?) -> Unit,
    setQuote: (FareQuote?) -> Unit,
    pickup: Place?,
    setPickup: (Place?) -> Unit,
    pickupText: String,
    dropoff: Place?,
    setDropoff: (Place?) -> Unit,
    dropoffText: String,
    serviceCode: String,
    rentalHours: Int,
    roundTrip: Boolean,
    vehicleType: String,
) {
    setLoading(true)
    setError(null)
    setNotice(null)
    setQuote(null)
    try {
        val api = session.api(apiUrl)
        // An empty geocode result list throws through error(), and the catch passes that message
        // to setError through riderMessage.
        val resolvedPickup = pickup ?: api.geocode(pickupText.trim()).results.firstOrNull()
            ?: error("No pickup location found. Try a nearby landmark.")
        val resolvedDropoff = dropoff ?: api.geocode(dropoffText.trim()).results.firstOrNull()
            ?: error("No destination found. Try a nearby landmark.")
        setPickup(resolvedPickup)
        setDropoff(resolvedDropoff)
        // At least one end must be an airport. An airport pickup with a city dropoff passes, while
        // two non-airport places stop before estimate is called.
        if (serviceCode == "airport" && !(resolvedPickup.isAirportLocation() || resolvedDropoff.isAirportLocation())) {
            error("Airport Transfer requires pickup or destination at an airport. Choose another service for this route.")
        }
        setQuote(
            api.estimate(
                QuoteRequest(
                    serviceCode = serviceCode,
                    pickupAddress = resolvedPickup.address,
                    pickupLat = resolvedPickup.lat,
                    pickupLng = resolvedPickup.lng,
                    dropoffAddress = resolvedDropoff.address,
                    dropoffLat = resolvedDropoff.lat,
                    dropoffLng = resolvedDropoff.lng,
                    rentalHours = rentalHours,
                    tripType = if (roundTrip) "round_trip" else "one_way",
                    vehicleType = vehicleType,
                ),
            ),
        )
    } catch (e: Exception) {
        setError(e.riderMessage())
    } finally {
        setLoading(false)
    }
}
