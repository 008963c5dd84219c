/*
 * Holds the status code and share link returned for a map object.
 */
package com.draronor.core.net.responses

import com.google.gson.annotations.SerializedName

data class ShareObjectResponse(@SerializedName("status_code")val statusCode: Int, val link: String)
