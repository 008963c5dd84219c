/*
 * Holds the status code and share link for a hunt area.
 */
package com.draronor.core.net.responses

import com.google.gson.annotations.SerializedName

data class ShareHuntAreaResponse(@SerializedName("status_code")val statusCode: Int, val link: String)
