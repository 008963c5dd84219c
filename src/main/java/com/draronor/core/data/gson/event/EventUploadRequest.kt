/*
 * Holds one event record for upload, where email, geoposition and blob may be null and the other
 * fields may not.
 */
package com.draronor.core.data.gson.event

import java.io.Serializable

data class EventUploadRequest(
    val date: Long,
    val version: String,
    val type: String,
    val event: String,
    val email: String?,
    val geoposition: String?,
    val blob: String?,
    val platform: String,
    val installId: String,
) : Serializable
