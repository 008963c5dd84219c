@file:Suppress("DEPRECATION_ERROR")

package com.draronor.core.ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Material 2 palette for DraronorTheme. It reuses the same constants as DarkColorScheme so both
 * themes agree on shared roles.
 */
private val DarkColors = darkColors(
    primary = DraronorPrimaryDark,
    secondary = DraronorSecondaryDark,
    background = DraronorBackgroundDark,
    surface = DraronorSurfaceDark,
    error = DraronorErrorDark,
    onPrimary = DraronorOnPrimaryDark,
    onSecondary = DraronorOnSecondaryDark,
    onBackground = DraronorOnBackgroundDark,
    onSurface = DraronorOnSurfaceDark,
    onError = DraronorOnErrorDark,
)

/**
 * Roles not set here, such as the rest of tertiary, keep darkColorScheme defaults. Both themes are
 * dark-only, with no light or system switch.
 */
private val DarkColorScheme = darkColorScheme(
    // Primary
    primary = DraronorPrimaryDark,
    onPrimary = DraronorOnPrimaryDark,
    primaryContainer = DraronorPrimaryContainerDark,
    onPrimaryContainer = DraronorOnPrimaryContainerDark,
    // Secondary
    secondary = DraronorSecondaryDark,
    onSecondary = DraronorOnSecondaryDark,
    secondaryContainer = DraronorSecondaryContainerDark,
    onSecondaryContainer = DraronorOnSecondaryContainerDark,
    // Tertiary
    tertiaryContainer = DraronorApplyOutlinedButtonDark,
    // main background
    background = DraronorBackgroundDark,
    onBackground = DraronorOnBackgroundDark,
    // Higher elevation composables
    surface = DraronorSurfaceDark,
    onSurface = DraronorOnSurfaceDark,
    // surfaceVariant use for 3dp elevation tint
    surfaceVariant = DraronorSurfaceVariantDark,
    onSurfaceVariant = DraronorOnSurfaceVariantDark,
    // surfaceTint = primary, elevation overlays generally
    surfaceTint = DraronorSurfaceTintDark,
    // Generic errors
    error = DraronorErrorDark,
    onError = DraronorOnErrorDark,
    // Outline for textfields
    outline = DraronorOutlineDark,
)

/*
Material 3 theme; DraronorTheme below is the Material 2 one.
 */
@Composable
fun DraroNorTheme3(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = DraroNorTypography,
    ) {
        // Provided inside MaterialTheme so content gets DraronorRippleTheme rather than the
        // theme's own ripple.
        CompositionLocalProvider(
            LocalRippleTheme provides DraronorRippleTheme,
            content = content
        )
    }
}

@Composable
fun DraronorTheme(content: @Composable () -> Unit) {
    // Fully qualified because the simple name MaterialTheme refers to the Material 3 import.
    androidx.compose.material.MaterialTheme(
        colors = DarkColors,
        typography = Typography,
        shapes = DraronorShapes
    ) {
        // The inner provider overrides the ripple theme Material 2 MaterialTheme provides.
        CompositionLocalProvider(
            LocalRippleTheme provides DraronorRippleTheme,
            content = content
        )
    }
}
