/*
 * Turns an existing fare quote and the chosen pickup and dropoff into a booking request, then on
 * success shows the booking message and reference, clears the quote, switches to the Track page
 * and refreshes the active ride. All results reach the caller only through the setter callbacks.
 * Loading is raised first and lowered in finally, and error and notice are cleared before any
 * network call. Any exception from the booking becomes an error message through riderMessage.
 */
package com.alreria.rider

internal suspend fun confirmBooking(
    session: RiderApiSession,
    apiUrl: String,
    currentQuote: FareQuote,
    pickupPlace: Place,
    dropoffPlace: Place,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setNotice: (String?) -> Unit,
    serviceCode: String,
    rentalHours: Int,
    roundTrip: Boolean,
    selectedTourPackageId: String?,
    setQuote: (FareQuote?) -> Unit,
    setSelectedPage: (String) -> Unit,
    setActiveRide: (Ride?) -> Unit,
) {
    setLoading(true)
    setError(null)
    setNotice(null)
    try {
        val api = session.api(apiUrl)
        // An id with no match in KSR_TOUR_PACKAGES gives null, so no special instructions are sent
        // instead of failing.
        val selectedPackage = selectedTourPackageId?.let { id -> KSR_TOUR_PACKAGES.firstOrNull { it.id == id } }
        // Service and vehicle come from the quote, but the rental and outstation fields depend on
        // the serviceCode parameter. For example, "rental" with rentalHours 4 sends 4, while any
        // other code sends null.
        val booking = api.bookRide(
            BookingRequest(
                quoteId = currentQuote.quoteId,
                serviceCode = currentQuote.serviceCode,
                vehicleType = currentQuote.vehicleType,
                pickupAddress = pickupPlace.address,
                pickupLat = pickupPlace.lat,
                pickupLng = pickupPlace.lng,
                dropoffAddress = dropoffPlace.address,
                dropoffLat = dropoffPlace.lat,
                dropoffLng = dropoffPlace.lng,
                estimatedFare = currentQuote.estimatedFare,
                distanceKm = currentQuote.distanceKm,
                durationMins = currentQuote.durationMins,
                rentalHours = rentalHours.takeIf { serviceCode == "rental" },
                outstationType = if (serviceCode == "outstation") {
                    if (roundTrip) "round_trip" else "one_way"
                } else {
                    null
                },
                specialInstructions = selectedPackage?.specialInstructions,
            ),
        )
        setNotice("${booking.message} Booking reference: ${booking.bookingRef}")
        // The quote is cleared only after bookRide returns, so a failed booking leaves it in place
        // for another try.
        setQuote(null)
        setSelectedPage("Track")
        // The booking already went through; a failed status refresh is only reported.
        try {
            setActiveRide(session.api(apiUrl).activeRide().activeRide)
        } catch (e: Exception) {
            setError("Booking confirmed, but ride status could not be refreshed: ${e.riderMessage()}")
        }
    } catch (e: Exception) {
        setError(e.riderMessage())
    } finally {
        setLoading(false)
    }
}
