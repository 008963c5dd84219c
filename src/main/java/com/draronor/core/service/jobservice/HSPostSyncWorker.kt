/*
 * Runs as a WorkManager coroutine worker on the IO dispatcher and hands hunt areas to a SyncTask
 * for upload. A nonzero "hunt_area_id" input selects one area, throttled to one attempt per minute
 * per area, with the URL chosen by "use_background". Without that input it loads every area for
 * the stored user id and sends them to the background URL. Each path opens its own writable
 * database and closes it in finally. Exceptions are only printed, so every path returns success.
 */
package com.draronor.core.service.jobservice

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.task.SyncTask
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HSPostSyncWorker(val appContext: Context, val params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        val TAG = "HSPostSyncWorker"
        /**
         * Size of the last all-areas query, or null when that query gave null.
         */
        var huntAreasCount: Int? = null
        /**
         * Last sync time of the single area, recorded even when the attempt was throttled.
         */
        var lastSync: Long = 0
    }

    val PREF_SYNC_LOG = "${TAG}_log"

    /**
     * Current SyncTask; its completion callback sets this back to null.
     */
    var mTask: SyncTask? = null

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val sharedPreferences = appContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val syncLog = appContext.getSharedPreferences(PREF_SYNC_LOG, Context.MODE_PRIVATE)
        val userID = sharedPreferences.getString("user_id", null)
        val inputData = params.inputData
        val urlBackground = "https://v3.sync-service.example/api/v2/huntarea/backgroundsync"
        // A missing id reads as 0, so the all-areas branch runs.
        if (inputData.getLong("hunt_area_id", 0) != 0L) {
            var db: SQLiteDatabase? = null
            val huntAreaID = inputData.getLong("hunt_area_id", 0)
            try {
                db = DraroNorDB(appContext).writableDatabase
                val huntAreaToSync = HuntAreaExtORM(db).getSingle(huntAreaID)
                if (huntAreaToSync != null) {
                    val calendar = Calendar.getInstance()
                    val currentTimeInMilli = calendar.timeInMillis
                    // Example: last attempt at 1,000,000 ms and now 1,050,000 ms gives 1,060,000,
                    // which is not less than now, so the send is skipped.
                    val lastAttemptLong =
                        syncLog.getLong(huntAreaID.toString() + "_last_attempt", 0)
                    // Only sync if the last attempt for this hunt area is more than a minute old
                    if (lastAttemptLong + 60 * 1000 < currentTimeInMilli) {
                        val eSyncLog = syncLog.edit()
                        // The key matches the one read above. It is written before sending, so a
                        // failed send still blocks retries for a minute, and commit writes it
                        // before the task starts.
                        eSyncLog.putLong("${huntAreaID}_last_attempt", currentTimeInMilli)
                        eSyncLog.commit()
                        val areasToSync = arrayOf<HuntAreaModel>(huntAreaToSync)
                        // The flag defaults to true, so without it the background URL is used.
                        val url =
                            if (!inputData.getBoolean("use_background", true)) "https://v3.sync-service.example/api/v2/huntarea/sync" else urlBackground
                        mTask = SyncTask(appContext, url)
                        // The callback clears the field and passes its argument back unchanged.
                        mTask?.onPostExecuteCallback = {
                            mTask = null
                            it
                        }
                        mTask?.execute(areasToSync)
                    } else {
                        mTask = null
                    }
                    lastSync = huntAreaToSync.lastSync
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (db != null && db.isOpen) {
                    db.close()
                }
            }
        } else {
            var db: SQLiteDatabase? = null
            try {
                db = DraroNorDB(appContext).writableDatabase
                var huntAreasToSync = HuntAreaORM(db).getAllForSync(userID)
                val huntAreaCount = huntAreasToSync?.size ?: 0
                if (huntAreaCount == 0) {
                    mTask = null
                } else {
                    mTask = SyncTask(appContext, urlBackground)
                    mTask?.onPostExecuteCallback = {
                        mTask = null
                        it
                    }
                    // The !! holds because a nonzero count means the list was non-null.
                    mTask?.execute(huntAreasToSync!!.toTypedArray())
                }
                huntAreasCount = huntAreasToSync?.size
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (db != null && db.isOpen) {
                    db.close()
                }
            }
        }
        Result.success()
    }



}
