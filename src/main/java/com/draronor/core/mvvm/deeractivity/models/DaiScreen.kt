/*
 * Wraps one html string, which defaults to empty when not supplied.
 */
package com.draronor.core.mvvm.deeractivity.models

data class DaiScreen (
        val html: String = ""
)
