/*
 * Helpers for views, intents, locations and photo files. They don't throw for the cases they
 * handle: a missing activity is logged, and an unreadable photo gives null.
 */
package com.draronor.core.util.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.location.Location
import android.media.ExifInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import java.io.File
import timber.log.Timber

/**
 * Moves the view below its siblings (drawn first, touched last).
 */
fun View.sendToBack() {
    val parentGroup = parent as? ViewGroup ?: return
    // A view that is already first has nothing to move, and skipping it avoids a remove and
    // re-add, each of which requests a new layout.
    if (parentGroup.indexOfChild(this) == 0) return
    // A view still attached to a parent can't be added again, so it is removed before being
    // reinserted at index 0.
    parentGroup.removeView(this)
    parentGroup.addView(this, 0)
}

/**
 * Starts the activity, or logs when no installed app can handle the intent.
 */
fun Context.startActivitySafely(intent: Intent) {
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "No activity for $intent")
    }
}

/**
 * Distance in meters to the point.
 */
fun Location.distanceTo(latLng: LatLng): Float {
    // distanceBetween writes the distance to result[0]. A longer array would also receive
    // bearings, which aren't needed here.
    val result = FloatArray(1)
    Location.distanceBetween(latitude, longitude, latLng.latitude, latLng.longitude, result)
    return result[0]
}

/**
 * Clockwise degrees (0, 90, 180 or 270) the photo must be turned to stand upright, from its EXIF
 * orientation; null when the file can't be read.
 */
fun File.getImageRotation(): Int? {
    return try {
        // A missing orientation counts as normal. Mirrored and transposed values also fall to 0,
        // so only plain rotations turn the image.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        // Any failure, such as an unreadable or non-image file, is logged at debug level and
        // reported as null, unlike an upright photo's 0.
        Timber.d(e)
        null
    }
}

/**
 * A copy of the bitmap turned clockwise by the degrees.
 */
fun Bitmap.withRotation(degrees: Int): Bitmap {
    // With the rotation and filtering on, createBitmap shifts the result into view and smooths it.
    // At 90 or 270 degrees a 400x300 bitmap comes back as 300x400.
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
