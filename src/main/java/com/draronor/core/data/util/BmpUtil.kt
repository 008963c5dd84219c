/*
 * Decodes a downscaled bitmap in two passes: the first reads only the image's size, and the second
 * does a real decode with a power-of-two sample size chosen from that size.
 */
package com.draronor.core.data.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Bitmap helpers for photo previews.
 */
object BmpUtil {

    /**
     * Decodes the image file at a reduced size: the largest power-of-two step down that still
     * keeps both sides at least the requested width and height. Null when the file can't be
     * decoded.
     */
    @JvmStatic
    fun decodeThumbnail(path: String, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options()
        // In the bounds-only pass, decodeFile returns null and just fills outWidth and outHeight.
        // These stay non-positive when the file can't be read.
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }

        var sampleSize = 1
        // Example: a 4000x3000 image asked for at 500x500 doubles the sample size from 1 to 2 to 4
        // and stops, because 3000/8 = 375 is below 500. The result comes out at about 1000x750.
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }

        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }
}
