/*
 * Runs the rider app as one screen of plain views. State lives in the private vars below, and
 * render() clears the layout and rebuilds it as the signed-out form or the chosen page. Server
 * calls go through call(), which sets loading, runs its block on the main scope against
 * session.api for the typed server URL, and puts any failure's riderMessage text in error. The
 * Book page hands setter lambdas to requestQuote and confirmBooking so those functions can change
 * this state.
 */
package com.alreria.rider

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The order matters: it is the order of the radio buttons, and serviceCode maps a button's
 * position back to this list, so the second button means "rental".
 */
private val SERVICE_CODES = listOf("airport", "rental", "outstation")

/** The app's start: sign-in, then the Book, Track, History and Profile pages, rebuilt from the state below. */
class MainActivity : Activity() {
    private val session = RiderApiSession()
    private val scope = MainScope()
    private var user: RiderUser? = null
    // True while a call runs; button() reads it, so every button drawn during a call is disabled.
    private var loading = false
    private var error: String? = null
    private var notice: String? = null
    // While set, the Book page shows this estimate with a Confirm booking button; choosing a tour
    // clears it.
    private var quote: FareQuote? = null
    // Places already resolved for the pickup and destination fields; Get quote reuses one only
    // while its address still equals the field's text.
    private var pickup: Place? = null
    private var dropoff: Place? = null
    private var selectedPage = "Book"
    private var activeRide: Ride? = null
    private var selectedTourPackageId: String? = null
    private var rides: List<Ride> = emptyList()

    private lateinit var content: LinearLayout
    // The input views are lazy and made once, so render can detach and re-add them without losing
    // what was typed; the hint given to field() is also how the tests find each one.
    private val apiUrl by lazy { field("Server URL", "http://10.0.2.2:8000/") }
    private val email by lazy { field("Email") }
    private val password by lazy { field("Password", "", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) }
    private val fullName by lazy { field("Full name") }
    private val phone by lazy { field("Phone") }
    private val pickupText by lazy { field("Pickup") }
    private val dropoffText by lazy { field("Destination") }
    private val rentalHours by lazy { field("Rental hours", "4", InputType.TYPE_CLASS_NUMBER) }
    private val vehicleType by lazy { field("Vehicle type", "Sedan") }
    private val roundTrip by lazy { CheckBox(this).apply { text = "Round trip" } }
    private val service by lazy {
        RadioGroup(this).apply {
            SERVICE_CODES.forEach { addView(RadioButton(context).apply { text = it }) }
            // RadioGroup gives each added button a generated id, so the first button, "airport",
            // starts checked and one button is always selected.
            check(getChildAt(0).id)
        }
    }
    // Finds the checked button, takes its position in the group and indexes SERVICE_CODES with it;
    // for example, the third button gives "outstation".
    private val serviceCode get() = SERVICE_CODES[service.indexOfChild(service.findViewById(service.checkedRadioButtonId))]
    // Empty or non-numeric text counts as 0 hours.
    private val hours get() = rentalHours.value.toIntOrNull() ?: 0
    private val EditText.value get() = text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        setContentView(ScrollView(this).apply {
            setBackgroundColor(KsrColors.Canvas.toArgb())
            addView(content)
        })
        render()
    }

    override fun onDestroy() {
        // Cancelling the scope stops running calls, so they can't rebuild views after the activity
        // is gone.
        scope.cancel()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is checked and requestCode is ignored; a grant retries
        // useMyLocation, and a denial does nothing.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) useMyLocation()
    }

    private fun render() {
        // Every render starts from an empty layout, so anything not added again below disappears.
        content.removeAllViews()
        error?.let { text(it).setTextColor(Color.RED) }
        notice?.let { text(it) }
        val signedIn = user
        if (signedIn == null) {
            listOf(apiUrl, email, password, fullName, phone).forEach(content::addView)
            button("Sign in") { call { signIn(it.login(LoginRequest(email.value, password.value))) } }
            button("Create account") {
                call { signIn(it.register(RegisterRequest(email.value, password.value, fullName.value, phone.value))) }
            }
            return
        }
        // LinearLayout defaults to horizontal, so the page buttons form one row.
        val pages = LinearLayout(this).also(content::addView)
        listOf("Book", "Track", "History", "Profile").forEach { page -> button(page, pages) { openPage(page) } }
        when (selectedPage) {
            "Book" -> renderBook()
            "Track" -> renderTrack()
            "History" -> rides.forEach {
                text("${it.bookingRef} ${it.status}: ${it.pickupAddress} → ${it.dropoffAddress}, fare ${it.fare}")
            }
            "Profile" -> {
                text("${signedIn.fullName}\n${signedIn.email}\n${signedIn.phone}\nRole: ${signedIn.role}\nVerified: ${signedIn.isVerified}")
                listOf(fullName, phone).forEach(content::addView)
                button("Save") {
                    call {
                        val answer = it.updateProfile(ProfileUpdateRequest(fullName.value, phone.value))
                        showUser(answer.user)
                        notice = answer.message
                    }
                }
            }
        }
    }

    private fun renderBook() {
        listOf(service, pickupText).forEach(content::addView)
        button("Use my location") { useMyLocation() }
        listOf(dropoffText, rentalHours, roundTrip, vehicleType).forEach(content::addView)
        KSR_TOUR_PACKAGES.forEach { tour ->
            button(tour.title) {
                // Selects the tour's service by finding its code's index in SERVICE_CODES and
                // checking the radio button at that position.
                service.check(service.getChildAt(SERVICE_CODES.indexOf(tour.serviceCode)).id)
                tour.rentalHours?.let { rentalHours.setText("$it") }
                roundTrip.isChecked = tour.outstationType == "round_trip"
                pickupText.setText(tour.pickup.address)
                dropoffText.setText(tour.dropoff.address)
                // The stored places have the same addresses as the field text, so Get quote uses
                // them without geocoding.
                pickup = tour.pickup
                dropoff = tour.dropoff
                selectedTourPackageId = tour.id
                // Clearing the quote hides Confirm booking until a new quote is fetched for this
                // tour.
                quote = null
                render()
            }
            text("${tour.durationLabel}\n${tour.description}\nStops: ${tour.itinerary.joinToString(", ")}")
        }
        button("Get quote") {
            // This is launched directly rather than through call(), so loading, error and notice
            // change only through the lambdas given to requestQuote.
            scope.launch {
                requestQuote(
                    session, apiUrl.value, ::setLoading, { error = it }, { notice = it }, { quote = it },
                    // Typing clears the chosen place, so the typed text is geocoded instead.
                    pickup?.takeIf { it.address == pickupText.value }, { pickup = it }, pickupText.value,
                    dropoff?.takeIf { it.address == dropoffText.value }, { dropoff = it }, dropoffText.value,
                    serviceCode, hours, roundTrip.isChecked, vehicleType.value,
                )
            }
        }
        // With no quote the page ends here, so Confirm booking appears only after a quote.
        val shown = quote ?: return
        text(
            "${shown.serviceName}: ${shown.distanceKm} km, ${shown.durationMins} min, ${shown.vehicleType}\n" +
                "Fare ${shown.estimatedFare}\n" + shown.breakdown.entries.joinToString("\n") { "${it.key}: ${it.value}" },
        )
        // The booking takes the service code from the quote, but it reads hours and round trip
        // from the form again when pressed.
        button("Confirm booking") {
            scope.launch {
                confirmBooking(
                    session, apiUrl.value, shown, pickup!!, dropoff!!, ::setLoading, { error = it }, { notice = it },
                    shown.serviceCode, hours, roundTrip.isChecked, selectedTourPackageId,
                    { quote = it }, { selectedPage = it }, { activeRide = it },
                )
            }
        }
    }

    private fun renderTrack() {
        val ride = activeRide
        text(
            if (ride == null) {
                "No active ride."
            } else {
                // listOfNotNull drops the lines whose value is missing, such as a missing start
                // OTP, missing instructions or no driver yet.
                listOfNotNull(
                    "Booking ${ride.bookingRef}: ${ride.status}",
                    "${ride.pickupAddress} → ${ride.dropoffAddress}",
                    "Fare ${ride.fare}",
                    ride.startOtp?.let { "Start OTP $it" },
                    ride.specialInstructions,
                    ride.driverName?.let { "Driver $it ${ride.driverPhone.orEmpty()} ${ride.driverRating ?: ""}" },
                    ride.vehicleModel?.let { "Vehicle $it ${ride.vehicleNumber.orEmpty()}" },
                ).joinToString("\n")
            },
        )
        button("Refresh") { call { activeRide = it.activeRide().activeRide } }
    }

    private fun openPage(page: String) {
        selectedPage = page
        // History first fetches the rides and is drawn by call's final render; the other pages
        // render from state at once.
        if (page == "History") call { rides = it.history() } else render()
    }

    private fun useMyLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Takes the first enabled provider that has a cached fix; no new fix is requested, so
        // location can be null.
        val location = manager.getProviders(true).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        call {
            // error() throws IllegalStateException inside call, and riderMessage returns its
            // message, so this is the text the rider sees.
            val found = location ?: error("No last known location. Type the pickup instead.")
            val place = it.reverseGeocode(found.latitude, found.longitude)
            pickupText.setText(place.address)
            pickup = place
        }
    }

    private fun signIn(auth: AuthResponse) {
        session.token = auth.accessToken
        showUser(auth.user)
        notice = auth.message
    }

    private fun showUser(shown: RiderUser) {
        user = shown
        fullName.setText(shown.fullName)
        phone.setText(shown.phone)
    }

    private fun setLoading(value: Boolean) {
        loading = value
        render()
    }

    /** Runs one API call with the loading state set, showing riderMessage's text when it fails. */
    private fun call(block: suspend (RiderApi) -> Unit) {
        scope.launch {
            // Both are cleared first so the screen shows only this call's outcome.
            error = null
            notice = null
            setLoading(true)
            try {
                block(session.api(apiUrl.value))
            } catch (e: Exception) {
                error = e.riderMessage()
            }
            // This runs after success or after a caught failure, and its render shows the result.
            setLoading(false)
        }
    }

    private fun field(hint: String, value: String = "", type: Int = InputType.TYPE_CLASS_TEXT) = EditText(this).apply {
        this.hint = hint
        inputType = type
        setText(value)
    }

    private fun text(value: String) = TextView(this).apply {
        text = value
        setTextColor(KsrColors.Navy.toArgb())
        content.addView(this)
    }

    // Buttons go into content unless a parent such as the page row is given.
    private fun button(label: String, parent: LinearLayout = content, onClick: () -> Unit) = parent.addView(
        Button(this).apply {
            text = label
            isEnabled = !loading
            setTextColor(KsrColors.Navy.toArgb())
            setBackgroundColor(KsrColors.Gold.toArgb())
            setOnClickListener { onClick() }
        },
    )
}
