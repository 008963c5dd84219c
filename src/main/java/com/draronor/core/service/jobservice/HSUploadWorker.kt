/*
 * Checks the local database for sightings and tasks that the stored user has not yet uploaded and,
 * if any exist, starts an ImageUploadTask. The task reference lives in the companion object, so
 * every worker instance shares it. A run that finds it already set clears it instead of starting
 * another, and the task's onPostExecute callback clears it when uploads finish. The worker reports
 * success in every case.
 */
package com.draronor.core.service.jobservice

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.task.ImageUploadTask
import timber.log.Timber

class HSUploadWorker(val appContext: Context, val params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // hasUploads returns false on any error, so a database failure means nothing is started
        // this run.
        if (hasUploads()) {
            when {
                (mTask != null) -> {
                    // If a task is already set, clear the reference and start nothing
                    mTask = null
                }
                else -> {
                    // Otherwise, start it up.
                    mTask = ImageUploadTask(appContext)
                    mTask?.actionListener = object : ImageUploadTask.ActionListener {
                        override fun onProgressUpdate(totalImages: Int, progress: Int) {
                            Timber.d("Finished: $progress of $totalImages")
                        }

                        override fun onPostExecute() {
                            Timber.i("IMAGE_UPLOADS_FINISHED")
                            // Clearing the shared reference here lets the next run start a fresh
                            // task.
                            mTask = null
                        }
                    }
                    mTask?.imageUpload()
                }
            }
        }
        return Result.success()
    }

    /**
     * Check if any sync items for this user need to be uploaded.
     *
     * @return True if there are uploads needed. False if not.
     */
    private fun hasUploads(): Boolean {
        var count = 0
        var db: SQLiteDatabase? = null
        try {
            val dbHelper = DraroNorDB(appContext)
            db = dbHelper.readableDatabase
            val pref = appContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val userId = pref.getString("user_id", "")!!
            // A blank, "0" or "null" (any case) user id skips both counts, leaving count at 0 and
            // the result false.
            if (userId.isNotEmpty() && userId != "0" && !userId.equals("null", ignoreCase = true)) {
                val sightingORM = SightingORM(db)
                count += sightingORM.countPendingUploadsFor(userId)
                val taskORM = TaskORM(db)
                count += taskORM.countPendingUploadsFor(userId)
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        } finally {
            // Closed in finally so the handle is released whether counting succeeded or threw.
            db?.close()
        }
        return count > 0
    }

    companion object {
        const val TAG = "HSUploadWorker"
        // The upload task currently in progress, if any
        private var mTask: ImageUploadTask? = null
    }
}
