/*
 * Holds the upload outcome in one field named success, typed as a string rather than a boolean.
 */
package com.draronor.core.data.gson.subscription

data class UploadAndroidPurchaseResponse(val success: String)
