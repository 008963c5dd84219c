/*
 * Holds a fixed palette and maps string type keys for shapes and lines to palette colors, with
 * coral as the fallback for any unknown key. The values array gives each color a position, which
 * getIndexOf finds by equality.
 */
package com.draronor.core.ui.theme

import androidx.compose.ui.graphics.Color

/*

The main Palette. Use these for general use.
 */
object ShapeColors {
    val coral = Color(0xFFF29131)
    val deepOrange = Color(0xFFFF5722)
    val red = Color(0xFFF44336)
    val pink = Color(0xFFE91E63)
    val purple = Color(0xFF9C27B0)
    val deepPurple = Color(0xFF673AB7)
    val indigo = Color(0xFF3F51B5)
    val blue = Color(0xFF2196F3)
    val lightBlue = Color(0xFF03A9F4)
    val cyan = Color(0xFF00BCD4)
    val teal = Color(0xFF009688)
    val green = Color(0xFF4CAF50)
    val lightGreen = Color(0xFF8BC34A)
    val lime = Color(0xFFCDDC39)
    val yellow = Color(0xFFFFEF35)
    val amber = Color(0xFFFFC107)
    val brown = Color(0xFF795548)
    val gray = Color(0xFF9E9E9E)
    val white = Color(0xFFFFFFFF)
    val black = Color(0xFF000000)

    /**
     * A color's position here is what getIndexOf returns, so reordering or inserting entries
     * shifts the index of existing colors.
     */
    val values =
        arrayOf(
            coral,
            deepOrange,
            red,
            pink,
            purple,
            deepPurple,
            indigo,
            blue,
            lightBlue,
            cyan,
            teal,
            green,
            lightGreen,
            lime,
            yellow,
            amber,
            brown,
            gray,
            white,
            black,
        )

    /**
     * Returns -1 when no entry equals the color, for example any color not built from one of these
     * values.
     */
    fun getIndexOf(color: Color): Int =
        values.indexOf(color)

    /**
     * Matching is exact and case-sensitive, so "Water" gives coral, not lightBlue, and
     * "genericpolygon" gives coral explicitly.
     */
    fun getColorByShapeType(type: String): Color {
        when (type) {
            "boundary" -> return red
            "genericpolygon" -> return coral
            "water" -> return lightBlue
            "foodplot" -> return green
            "sanctuary" -> return teal
            else -> return coral
        }
    }

    /**
     * Unmatched line types also give coral; "road" shares red with the "boundary" shape type.
     */
    fun getColorByLineType(type: String): Color {
        return when (type) {
            "path" -> yellow
            "road" -> red
            "fence" -> purple
            "trail" -> amber
            else -> coral
        }
    }
}
