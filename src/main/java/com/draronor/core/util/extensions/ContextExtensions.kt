/*
 * Extension helpers on Context: finding the hosting activity, checking GPS, showing toasts, hiding
 * the soft keyboard and naming a timestamped image file in the app's pictures directory. None of
 * them keeps shared state.
 */
package com.draronor.core.util.extensions

import android.content.Context
import android.content.ContextWrapper
import android.location.LocationManager
import android.os.Environment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Unwraps ContextWrapper layers recursively until it finds an AppCompatActivity. It returns null
 * once it reaches a Context that is neither.
 */
fun Context.findActivity(): AppCompatActivity? = when (this) {
    is AppCompatActivity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Reports only whether the GPS provider is enabled, not whether a location fix is available.
 */
fun Context.isGpsAvailable(): Boolean =
    (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .isProviderEnabled(LocationManager.GPS_PROVIDER)

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}


fun Context.showLongToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}


fun Context.showToast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showLongToast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.hideKeyboard(view: View) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Only builds the path and creates no file on disk. The timestamp has one-second resolution, so
 * two calls with the same prefix in the same second give the same name.
 */
fun Context.createImageFile(imageNamePrefix : String): File {
    val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    val fileName = "$imageNamePrefix$timestamp"
    val storageDir: File? = applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File(storageDir, "$fileName.jpg")
}
