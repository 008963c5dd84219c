/*
 * Builds the display URL of a weapon's picture from the stored model.
 */
package com.draronor.core.util.extensions

import android.util.Patterns
import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.net.APIMap

/**
 * The picture of the weapon: its subtype's, else its type's. A path relative to the media host
 * ("weapons/bow.png" or "/weapons/bow.png") becomes a full URL; "" when there is none.
 */
val WeaponsModel.imageLink: String
    get() {
        // Blank strings count as missing, so a subtype image of "  " falls back to the type's
        // image.
        val image = weaponSubtypeImageUrl?.takeIf { it.isNotBlank() }
            ?: weaponImageUrl?.takeIf { it.isNotBlank() }
            ?: return ""
        return if (Patterns.WEB_URL.matcher(image).matches()) {
            image
        } else {
            // Any value the web URL pattern doesn't accept is treated as a path. Both
            // "/weapons/bow.png" and "weapons/bow.png" give the media host followed by
            // "weapons/bow.png".
            APIMap.URL_BASE_DRARONOR_MEDIA_HOST + image.removePrefix("/")
        }
    }
