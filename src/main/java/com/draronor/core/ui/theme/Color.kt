/*
 * Defines the app's fixed light and dark palettes as top-level colors, plus helpers that move
 * colors to and from hex text. toHex writes a "#RRGGBB" string, and toColor and Color.parse read
 * such strings back. requiresWhiteTint compares the same six-digit uppercase form against fixed
 * lists. withHsvValue changes brightness through the platform HSV conversion.
 */
package com.draronor.core.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Light palette: every value is a full ARGB literal with 0xFF alpha, so each color is opaque.
 */
val DraronorPrimaryLight = Color(0xFF1B6D24)
val DraronorOnPrimaryLight = Color(0xFFFFFFFF)
val DraronorPrimaryContainerLight = Color(0xFFA3F69C)
val DraronorOnPrimaryContainerLight = Color(0xFF002204)
val DraronorSecondaryLight = Color(0xFF8B5000)
val DraronorOnSecondaryLight = Color(0xFFFFFFFF)
val DraronorSecondaryContainerLight = Color(0xFFFFDCBE)
val DraronorOnSecondaryContainerLight = Color(0xFF2C1600)
val DraronorTertiaryLight = Color(0xFF006590)
val DraronorOnTertiaryLight = Color(0xFFFFFFFF)
val DraronorTertiaryContainerLight = Color(0xFFC8E6FF)
val DraronorOnTertiaryContainerLight = Color(0xFF001E2E)
val DraronorErrorLight = Color(0xFFBA1A1A)
val DraronorErrorContainerLight = Color(0xFFFFDAD6)
val DraronorOnErrorLight = Color(0xFFFFFFFF)
val DraronorOnErrorContainerLight = Color(0xFF410002)
val DraronorBackgroundLight = Color(0xFFFCFDF6)
val DraronorOnBackgroundLight = Color(0xFF1A1C19)
val DraronorSurfaceLight = Color(0xFFFCFDF6)
val DraronorOnSurfaceLight = Color(0xFF1A1C19)
val DraronorSurfaceVariantLight = Color(0xFFDEE5D8)
val DraronorOnSurfaceVariantLight = Color(0xFF424940)
val DraronorOutlineLight = Color(0xFF72796F)
val DraronorInverseOnSurfaceLight = Color(0xFFF0F1EB)
val DraronorInverseSurfaceLight = Color(0xFF2F312D)
val DraronorInversePrimaryLight = Color(0xFF88D982)
val DraronorShadowLight = Color(0xFF000000)
val DraronorSurfaceTintLight = Color(0xFF1B6D24)

val DraronorPrimaryDark = Color(0xFF2E7D32)
val DraronorOnPrimaryDark = Color(0xFFFFFFFF)
val DraronorPrimaryContainerDark = Color(0xFF005312)
val DraronorOnPrimaryContainerDark = Color(0xFFAED581)
val DraronorSecondaryDark = Color(0xFFFF9800)
val DraronorOnSecondaryDark = Color(0xFF4A2800)
val DraronorSecondaryContainerDark = Color(0xFF693C00)
val DraronorOnSecondaryContainerDark = Color(0xFFFFDCBE)
val DraronorTertiaryDark = Color(0xFF87CEFF)
val DraronorOnTertiaryDark = Color(0xFF00344D)
val DraronorTertiaryContainerDark = Color(0xFF004C6D)
val DraronorOnTertiaryContainerDark = Color(0xFFC8E6FF)
val DraronorErrorDark = Color(0xFFFFB4AB)
val DraronorErrorContainerDark = Color(0xFF93000A)
val DraronorOnErrorDark = Color(0xFF690005)
val DraronorOnErrorContainerDark = Color(0xFFFFDAD6)
val DraronorBackgroundDark = Color(0xFF121410)
val DraronorOnBackgroundDark = Color(0xFFE2E3DD)
val DraronorSurfaceDark = Color(0xFF1A1C19)
val DraronorOnSurfaceDark = Color(0xFFE2E3DD)
val DraronorSurfaceVariantDark = Color(0xFF191C19)
val DraronorOnSurfaceVariantDark = Color(0xFFE4E4E4)
val DraronorOutlineDark = Color(0xFF8C9388)
val DraronorInverseOnSurfaceDark = Color(0xFF1A1C19)
val DraronorInverseSurfaceDark = Color(0xFFE2E3DD)
val DraronorInversePrimaryDark = Color(0xFF1B6D24)
val DraronorShadowDark = Color(0xFF000000)
val DraronorApplyOutlinedButtonDark = Color(0xFF006834)
val DraronorSurfaceTintDark = Color(0xFF9CD760)

val DraronorAccentGreen = Color(0xFF80D998)

val ColorScheme.onSurfacePlaceholder: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DraronorOnSurfaceDark.copy(alpha = 0.4f) else DraronorOnSurfaceDark.copy(
        alpha = 0.4f
    )

val ColorScheme.onSurfaceVariantPlaceholder: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DraronorOnSurfaceVariantDark.copy(alpha = 0.4f) else DraronorOnSurfaceVariantDark.copy(
        alpha = 0.4f
    )

val ColorScheme.divider: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DraronorOnSurfaceDark.copy(alpha = 0.2f) else DraronorOnSurfaceDark.copy(
        alpha = 0.2f
    )

val deleteMapObjectColor = Color(0xFFDE1C27)

/**
 * Alpha is masked off before formatting, so the result is always "#" plus six uppercase hex
 * digits; for example, ARGB 0x801B6D24 gives "#1B6D24".
 */
fun Color.toHex(): String {
    return String.format("#%06X", 0xFFFFFF and this.toArgb())
}

/**
 * Any string that parseColor rejects, such as "#12345", falls back to Color.Black instead of
 * throwing, so a bad stored value shows as black.
 */
fun String.toColor(): Color {
    return try {
        Color(android.graphics.Color.parseColor(this))
    } catch (e: Exception) {
        Color.Black
    }
}

/**
 * Uses the same black fallback as toColor, but is called as Color.parse(...) from the companion.
 */
fun Color.Companion.parse(colorString: String): Color {
    return try {
        Color(android.graphics.Color.parseColor(colorString))
    } catch (e: Exception) {
        Color.Black
    }
}

val shapeBSDefaultColor = ShapeColors.values.first()

fun Color.requiresWhiteTint(markerType: Int?): Boolean {
    return this.toArgb().requiresWhiteTint(markerType)
}

fun Int.requiresWhiteTint(markerType: Int?): Boolean {
    // Alpha is masked off, so only RGB decides; 0x80F44336 and 0xFFF44336 both become "F44336".
    val baseHex = String.format("%06X", 0xFFFFFF and this)

    // Marker types 37 and 15 check a shorter list of three colors; for example, 4CAF50 gives false
    // here but true for any other or a null type.
    if (markerType != null && markerType in listOf(37, 15)) {
        return when (baseHex) {
            "F44336", "E91E63", "FF5722" -> true
            else -> false
        }
    }

    // Every other case, including a null markerType, checks the longer list; anything not listed,
    // such as FFFFFF, returns false.
    return when (baseHex) {
        "9C27B0", "673AB7", "3F51B5", "F44336", "FF5722", "E91E63",
        "009688", "4CAF50", "FF7300", "607D8B", "795548", "000000" -> true
        else -> false
    }
}

/**
 * Replaces only the HSV value component and keeps hue and saturation; HSVToColor without an alpha
 * argument returns an opaque color, so the original alpha is lost. The value should lie in 0..1.
 */
fun Color.withHsvValue(value: Float): Color {
    val hsv = FloatArray(3)
    android.graphics.Color.colorToHSV(this.toArgb(), hsv)
    hsv[2] = value
    return Color(android.graphics.Color.HSVToColor(hsv))
}
