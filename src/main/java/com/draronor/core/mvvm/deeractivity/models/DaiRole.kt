/*
 * Enumerates exactly two constants, SCREEN and SHEET, with no extra fields.
 */
package com.draronor.core.mvvm.deeractivity.models

enum class DaiRole {
    SCREEN,
    SHEET
}
