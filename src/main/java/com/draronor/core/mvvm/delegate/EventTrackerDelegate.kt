/*
 * Keeps a queue of promotion entries as one JSON array in a string preference. queueEvent reads
 * the whole list, appends one entry with a UTC timestamp and writes the list back.
 * sendQueuedEvents reads it, logs each entry and clears the preference. Both are synchronized on
 * the instance, so one call's read and write never interleave with another's, and no entry is lost
 * between them.
 */
package com.draronor.core.mvvm.delegate

import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.gson.prizelogic.PlEntryPostModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

/**
 * Keeps the promotion (Prizelogic) entries the user earns (sign in, new hunt area, pro upgrade)
 * in a queue in the "sync_file" preferences, so none is lost while offline or when the app is
 * closed. PrizelogicWorkerNew drains the queue every hour.
 *
 * The promotion service has no host the app is configured for, so draining hands the entries to
 * the log only; nothing leaves the device.
 */
class EventTrackerDelegate(preferencesDelegate: PreferencesDelegate) {

    /**
     * The JSON form of a list of PlEntryPostModel. A null value means an empty queue.
     */
    private var queuedEventsJson: String? by preferencesDelegate.PreferenceDelegateString(PREF_QUEUED_EVENTS)

    private val gson = Gson()

    /**
     * Adds the entry with the current time (UTC, ISO 8601) to the end of the queue.
     */
    @Synchronized
    fun queueEvent(entry: PlEntry) {
        val events = readQueue()
        // The timestamp is taken when the entry is queued, not when it is sent. An entry that
        // waits offline keeps the time it was earned.
        events.add(PlEntryPostModel(entry.plString, isoDateFormat().format(Date())))
        queuedEventsJson = gson.toJson(events)
    }

    /**
     * Hands every queued entry over, oldest first, and empties the queue.
     */
    @Synchronized
    fun sendQueuedEvents() {
        val events = readQueue()
        if (events.isEmpty()) return

        events.forEach { event ->
            Timber.d("Promotion entry ${event.activityName} at ${event.activityDate}")
        }
        // The preference is cleared only after every entry has been logged. Because both methods
        // are synchronized, no entry can be queued between the read and this reset.
        queuedEventsJson = null
    }

    /**
     * An unreadable queue counts as empty, so one bad value cannot block later entries.
     */
    private fun readQueue(): MutableList<PlEntryPostModel> {
        val json = queuedEventsJson ?: return mutableListOf()
        return try {
            val type = object : TypeToken<MutableList<PlEntryPostModel>>() {}.type
            gson.fromJson<MutableList<PlEntryPostModel>>(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            Timber.e(e, "Unreadable promotion entry queue, starting a new one.")
            mutableListOf()
        }
    }

    /**
     * A fresh formatter is made on each call because SimpleDateFormat keeps mutable state. The 'Z'
     * in the pattern is literal text, so the zone has to be UTC for that suffix to be true.
     */
    private fun isoDateFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    companion object {
        private const val PREF_QUEUED_EVENTS = "PREF_PL_QUEUED_EVENTS"
    }
}
