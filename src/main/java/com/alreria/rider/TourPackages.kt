/*
 * Defines a fixed, in-code catalogue of four tour packages as a top-level read-only list. The
 * single "rental" entry sets rentalHours, while the three "outstation" entries set outstationType
 * to "round_trip" and leave rentalHours at its null default. All four start from the same pickup
 * place and differ in drop-off and itinerary.
 */
package com.alreria.rider

/**
 * Each id is distinct, so a lookup by id finds at most one package. Every entry sets only the
 * optional field that matches its serviceCode. The durationLabel text is kept apart from
 * rentalHours, so "8 hours / 80 km" must be edited by hand if rentalHours = 8 changes.
 */
val KSR_TOUR_PACKAGES = listOf(
    TourPackage(
        id = "patna-heritage",
        title = "Patna Heritage & City Highlights",
        description = "Explore Patna landmarks with a dedicated chauffeur and flexible stops.",
        serviceCode = "rental",
        durationLabel = "8 hours / 80 km",
        rentalHours = 8,
        pickup = Place("Gandhi Maidan, Patna, Bihar", 25.6174, 85.1481),
        dropoff = Place("Takht Sri Patna Sahib, Patna, Bihar", 25.5908, 85.2312),
        itinerary = listOf("Golghar", "Bihar Museum", "Mahavir Mandir", "Takht Sri Patna Sahib"),
    ),
    TourPackage(
        id = "bodh-gaya",
        title = "Bodh Gaya Spiritual Day Trip",
        description = "A round-trip visit to the Mahabodhi Temple and nearby monasteries.",
        serviceCode = "outstation",
        durationLabel = "Round trip from Patna",
        outstationType = "round_trip",
        pickup = Place("Gandhi Maidan, Patna, Bihar", 25.6174, 85.1481),
        dropoff = Place("Bodh Gaya Temple, Gaya, Bihar", 24.6961, 84.9869),
        itinerary = listOf("Mahabodhi Temple", "Great Buddha Statue", "Thai Monastery"),
    ),
    TourPackage(
        id = "rajgir-nalanda",
        title = "Rajgir & Nalanda Heritage Trail",
        description = "Discover Rajgir and the ancient Nalanda ruins on a Patna round trip.",
        serviceCode = "outstation",
        durationLabel = "Round trip from Patna",
        outstationType = "round_trip",
        pickup = Place("Gandhi Maidan, Patna, Bihar", 25.6174, 85.1481),
        dropoff = Place("Rajgir & Nalanda Ruins, Bihar", 25.0300, 85.4200),
        itinerary = listOf("Nalanda Archaeological Museum", "Nalanda University ruins", "Rajgir"),
    ),
    TourPackage(
        id = "vaishali-heritage",
        title = "Vaishali Heritage Day Trip",
        description = "Visit the historic Vaishali sites with a private round-trip cab.",
        serviceCode = "outstation",
        durationLabel = "Round trip from Patna",
        outstationType = "round_trip",
        pickup = Place("Gandhi Maidan, Patna, Bihar", 25.6174, 85.1481),
        dropoff = Place("Vaishali Heritage Park, Bihar", 25.9866, 85.1275),
        itinerary = listOf("Ashokan Pillar", "Buddha Stupa", "Vaishali Museum"),
    ),
)
