/*
 * Shared Compose colour constants, each a fully opaque ARGB value.
 */
package com.alreria.rider

import androidx.compose.ui.graphics.Color

object KsrColors {
    val Navy = Color(0xFF0A2540)
    val Gold = Color(0xFFF59E0B)
    val Canvas = Color(0xFFF3F6FA)
}
