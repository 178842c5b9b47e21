/*
 * Drives MainActivity under Robolectric against a local RiderServerStub, finding views by hint or
 * label as a rider would. Each UI test types into fields and presses buttons with press(), which
 * idles the main looper until no button is disabled, then reads the text of every TextView on
 * screen. The last two tests call requestQuote and confirmBooking directly with their own
 * signed-in session and keep what the callbacks receive in local vars.
 */
package com.alreria.rider

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.RiderServerStub

/** One test a job, each driving MainActivity as a rider would, then the flows' error paths; all against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server with no accounts,
     * quotes or rides, and a new activity.
     */
    private val server = RiderServerStub()
    /**
     * setup() takes the activity through onCreate, so the sign-in form is on screen when a test
     * starts.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val session = RiderApiSession()
    private var error: String? = null

    @After
    fun stopServer() = server.stop()

    private fun views(view: View = activity.window.decorView): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Buttons and EditTexts are TextViews too, so labels and typed text count as shown; this is
     * how "Confirm booking" in screen() tests whether that button is present.
     */
    private fun screen() = views().filterIsInstance<TextView>().joinToString("\n") { it.text }

    /**
     * The whole screen is the failure message, so a failed check shows what was there.
     */
    private fun shows(text: String) = assertTrue(screen(), text in screen())

    private fun field(hint: String) = views().filterIsInstance<EditText>().first { it.hint == hint }

    private fun type(hint: String, text: String) = field(hint).setText(text)

    /** Presses the button, then lets the main looper run until no call is running (at most 10 s). */
    private fun press(label: String) {
        // The first button with the label is pressed, so a label must be unique on screen.
        views().filterIsInstance<Button>().first { it.text == label }.performClick()
        val end = System.currentTimeMillis() + 10_000
        // The do-while gives at least one idle pass, which is all a press needs when no call
        // starts; the sleep gives the server's threads time to answer.
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (views().any { it is Button && !it.isEnabled } && System.currentTimeMillis() < end)
    }

    private fun signUp() {
        type("Server URL", server.url)
        type("Email", "asha@example.com")
        type("Password", "secret")
        type("Full name", "Asha Rao")
        type("Phone", "9000000001")
        press("Create account")
    }

    /**
     * Creates the account straight through the API with this test's session, while the activity
     * stays signed out.
     */
    private fun signedIn() = runBlocking {
        session.token = session.api(server.url).register(RegisterRequest("asha@example.com", "secret", "Asha", "")).accessToken
    }

    /**
     * The typed text has no chosen place, so both ends are geocoded; the pickup names an airport
     * because airport, the first service, starts selected.
     */
    private fun book() {
        type("Pickup", "Patna Airport")
        type("Destination", "Gandhi Maidan")
        press("Get quote")
        press("Confirm booking")
    }

    @Test
    fun signInOpensThePages() {
        signedIn()
        type("Server URL", server.url)
        type("Email", "asha@example.com")
        type("Password", "wrong")
        press("Sign in")
        // The server's 401 detail text is shown.
        shows("Invalid email or password.")
        type("Password", "secret")
        press("Sign in")
        shows("Signed in.")
        press("History")
        // History needs the token, so without it the server's "Sign in first." would appear.
        assertFalse("Sign in first." in screen())
    }

    @Test
    fun createAccountSignsIn() {
        signUp()
        shows("Account created.")
        press("Profile")
        shows("Asha Rao\nasha@example.com\n9000000001\nRole: rider\nVerified: false")
    }

    @Test
    fun profileEditReplacesTheShownUser() {
        signUp()
        press("Profile")
        type("Full name", "Asha R. Rao")
        type("Phone", "9000000009")
        press("Save")
        shows("Profile updated.")
        shows("Asha R. Rao\nasha@example.com\n9000000009")
    }

    @Test
    fun quoteShowsAndTypingReplacesTheChosenPlace() {
        signUp()
        type("Pickup", "Gandhi Maidan")
        type("Destination", "Golghar")
        press("Get quote")
        // Airport is selected, and neither Gandhi Maidan nor Golghar is an airport, so the quote
        // is refused.
        shows("Airport Transfer requires pickup or destination at an airport.")
        type("Pickup", "Patna Airport")
        press("Get quote")
        shows("Airport Transfer: ")
        shows("Confirm booking")
    }

    @Test
    fun myLocationFillsThePickup() {
        signUp()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.6210
            longitude = 85.1402
        }
        // The simulated fix lies a few tens of metres from Golghar, the nearest place the server
        // knows, and reverse geocoding returns that place.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(here)
        press("Use my location")
        assertEquals("Golghar, Patna, Bihar", field("Pickup").text.toString())
    }

    @Test
    fun tourPackageFillsTheFormAndSendsItsStops() {
        signUp()
        press("Bodh Gaya Spiritual Day Trip")
        assertEquals("Gandhi Maidan, Patna, Bihar", field("Pickup").text.toString())
        assertEquals("Bodh Gaya Temple, Gaya, Bihar", field("Destination").text.toString())
        // The ticked box shows that the package's outstationType is round_trip.
        assertTrue(views().filterIsInstance<CheckBox>().single().isChecked)
        press("Get quote")
        shows("Outstation: ")
        // Choosing the tour again clears the quote, so Confirm booking disappears.
        press("Bodh Gaya Spiritual Day Trip")
        assertFalse("Confirm booking" in screen())
        press("Get quote")
        press("Confirm booking")
        shows("Tour package: Bodh Gaya Spiritual Day Trip. Suggested stops: Mahabodhi Temple")
    }

    @Test
    fun confirmBookingOpensTrackWithTheRide() {
        signUp()
        book()
        // RIDE-00001 is the first booking on a fresh server, and the ride opens on Track as
        // requested.
        shows("Ride booked. Booking reference: RIDE-00001")
        shows("Booking RIDE-00001: requested")
        press("Book")
        assertFalse("Confirm booking" in screen())
    }

    @Test
    fun trackShowsWhenThereIsNoActiveRide() {
        signUp()
        press("Track")
        // Refresh with no ride booked gets a null active ride.
        press("Refresh")
        shows("No active ride.")
    }

    @Test
    fun historyListsTheRides() {
        signUp()
        book()
        press("History")
        shows("RIDE-00001 requested: Jay Prakash Narayan Airport, Patna, Bihar → Gandhi Maidan, Patna, Bihar")
    }

    @Test
    fun quoteFailsWithoutAPlaceOrAnAirport() = runBlocking {
        signedIn()
        var quote: FareQuote? = null
        var pickup: Place? = null
        var dropoff: Place? = null
        suspend fun ask(service: String, from: String, to: String) = requestQuote(
            session, server.url, {}, { error = it }, {}, { quote = it }, null, { pickup = it }, from,
            null, { dropoff = it }, to, service, 4, false, "Sedan",
        )
        ask("rental", "Nowhere Special", "Golghar")
        // "Nowhere Special" matches no known place, so the pickup lookup fails.
        assertEquals("No pickup location found. Try a nearby landmark.", error)
        assertNull(quote)
        ask("airport", "Gandhi Maidan", "Golghar")
        assertTrue(error!!.startsWith("Airport Transfer requires pickup or destination at an airport."))
        assertNull(quote)
        // The places were still resolved and stored, though the quote was refused.
        assertEquals("Gandhi Maidan, Patna, Bihar", pickup?.address)
        assertEquals("Golghar, Patna, Bihar", dropoff?.address)
    }

    @Test
    fun failedBookingKeepsTheQuoteAndPage() = runBlocking {
        signedIn()
        // The server never issued this quote id, so the booking is refused.
        val quote = FareQuote("not-issued", "airport", "Airport Transfer", "Golghar", "Gandhi Maidan", 1.0, 2.0, 164.0)
        val place = Place("Golghar", 25.6208, 85.1399)
        var kept: FareQuote? = quote
        var page = "Book"
        confirmBooking(
            session, server.url, quote, place, place, {}, { error = it }, {}, "airport", 4, false, null,
            { kept = it }, { page = it }, {},
        )
        assertEquals("Unknown quote. Get a new quote first.", error)
        // After the failed booking the quote is still the same object and the page is still Book.
        assertSame(quote, kept)
        assertEquals("Book", page)
    }
}
