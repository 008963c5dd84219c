/*
 * Stores behavior events in the local database and posts the pending ones to the server.
 * insertBehaviorEvent writes a row on a new thread; uploadEvents, also on its own thread, sends
 * every not-uploaded row and marks them uploaded only after a 201 reply.
 */
package com.draronor.core.repository

import android.content.Context
import com.draronor.core.data.gson.event.EventUploadRequest
import com.draronor.core.data.room.dao.EventDao
import com.draronor.core.data.room.entity.EventEntity
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.net.DraroNorRetrofitService
import java.util.Calendar
import timber.log.Timber

class EventRepository(
    private val context: Context,
    private val retrofitService: DraroNorRetrofitService,
    private val eventDao: EventDao,
    private val userSettings: UserSettings
) {

    fun insertBehaviorEvent(
        eventType: String,
        geoposition: String? = null,
        blob: String? = null
    ) {
        // Seconds since the epoch; integer division drops the milliseconds, so 5,999 ms becomes 5.
        val timestamp = Calendar.getInstance().timeInMillis / 1000
        val version =
            context.packageManager.getPackageInfo(context.packageName, 1).versionCode
        val event =
            EventEntity(
                0,
                timestamp,
                version.toString(),
                "behavior_event",
                eventType,
                userSettings.userEmail,
                false,
                geoposition,
                blob
            )
        // The insert runs off the caller's thread; a failure is only logged, so the event is lost.
        Thread {
            try {
                eventDao.insert(event)
            } catch (e: Exception) {
                Timber.d("Failed to insert behavior event.")
            }
        }.start()
    }

    fun uploadEvents() {
        Thread {
            try {
                // An event whose insert thread has not finished yet misses this batch.
                val entities = eventDao.selectNotUploaded()
                val events = entities.map {
                    EventUploadRequest(
                        date = it.date,
                        version = it.version,
                        type = it.type,
                        event = it.event,
                        email = it.email,
                        geoposition = it.geoposition,
                        blob = it.blob,
                        platform = "Android",
                        installId = userSettings.firebaseInstallId ?: ""
                    )
                }
                // execute() blocks this worker thread until the reply arrives.
                val response = retrofitService.uploadEvents(events).execute()
                // Any other code, or an exception, leaves the rows unmarked so a later call sends
                // them again.
                if (response.code() == 201) {
                    Timber.d("Success uploading events.")
                    eventDao.updateMarkUploadedById(entities.map { it.id })
                } else
                    Timber.d("Bad server response uploading events.")
            } catch (e: Exception) {
                Timber.d("Failed to upload events.")
            }
        }.start()
    }
}
