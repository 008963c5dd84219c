/*
 * Carries an activity name and date, which Gson writes under the keys ActivityName and
 * ActivityDate.
 */
package com.draronor.core.data.gson.prizelogic

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PlEntryPostModel (
    @SerializedName("ActivityName")
    val activityName: String,
    @SerializedName("ActivityDate")
    val activityDate: String
): Serializable
