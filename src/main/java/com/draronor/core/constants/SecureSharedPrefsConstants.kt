/*
 * Preference keys naming where the access and refresh tokens are stored.
 */
package com.draronor.core.constants

object SecureSharedPrefsConstants {
    const val ACCESS_TOKEN = "accessToken"
    const val REFRESH_TOKEN = "refreshToken"
}
