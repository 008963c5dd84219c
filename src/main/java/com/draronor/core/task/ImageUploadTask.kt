/*
 * Uploads locally stored photos attached to sightings and tasks for the user saved in the
 * "sync_file" preferences, then points each record at the server copy. imageUpload collects the
 * pending records and calls uploadPhoto for each one. On success it clears the local path, stores
 * the preview URL and saves the record, reporting progress and completion through actionListener.
 * uploadPhoto applies the image's rotation to the file, posts it as multipart form data and
 * records the returned photo through PhotoORM. The context is held weakly, and both methods return
 * early once it is gone.
 */
package com.draronor.core.task

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.PhotoModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.PhotoORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.util.extensions.getImageRotation
import com.draronor.core.util.extensions.withRotation

import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

import org.json.JSONObject

import timber.log.Timber

class ImageUploadTask(context: Context) {

    interface ActionListener {
        fun onProgressUpdate(total: Int, progress: Int)
        fun onPostExecute()
    }

    private val mContext = WeakReference(context)
    /**
     * Counts the records handled in the current imageUpload run; it is reset at the start of each
     * run and returned at the end.
     */
    private var mProgress = 0
    var actionListener: ActionListener? = null

    //<editor-fold desc="--- Methods ---">
    fun imageUpload(): Int {
        mProgress = 0
        val context = mContext.get() ?: return mProgress

        //region  --- Variables ---
        val pref = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val userId = pref?.getString("user_id", null)
        val csrf = pref?.getString("csrf", null)
        val sessionid = pref?.getString("sessionid", null)
        //endregion
        val db = DraroNorDB(context)
        val readableDBConn = db.readableDatabase
        val writableDBConn = db.writableDatabase
        val sightings = ArrayList<SightingModel>()
        val tasks = ArrayList<TaskModel>()

        try {   // Retrieve all sightings and tasks with pending photo uploads
            val orm = SightingORM(readableDBConn)
            sightings.addAll(orm.withPendingUploadFor(userId))
            val taskORM = TaskORM(readableDBConn)
            tasks.addAll(taskORM.withPendingUploadFor(userId))
        } catch (e: Exception) {
            Timber.e(e)
        }

        for (sighting in sightings) {
            Timber.i("Photo to upload found for harvest")
            // A null result means the upload or its database step failed, and the record keeps its
            // local path unchanged.
            val photo = uploadPhoto(csrf, sessionid, sighting.hsID, sighting.localPhoto)
            if (photo != null) {
                try {
                    // The local path is cleared and the server preview URL stored in one save of
                    // the record.
                    sighting.localPhoto = null
                    sighting.photoUrl = photo.bestPreviewURL
                    val orm = SightingORM(writableDBConn)
                    orm.save(sighting)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            ++mProgress
            actionListener?.onProgressUpdate(sightings.size, mProgress)
        }

        for (task in tasks) {
            Timber.i("Photo to upload found for task")
            val photo = uploadPhoto(csrf, sessionid, task.hsID, task.localPhoto)
            if (photo != null) {
                try {
                    task.localPhoto = null
                    task.photoUrl = photo.bestPreviewURL
                    val orm = TaskORM(writableDBConn)
                    orm.save(task)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            ++mProgress
            // mProgress keeps counting from the sightings loop while the total passed is
            // tasks.size. With 3 sightings and 2 tasks, the task updates report (2, 4) and (2, 5).
            actionListener?.onProgressUpdate(tasks.size, mProgress)
        }
        // Both connections come from the same DraroNorDB helper and are closed only after both
        // loops finish; completion is reported after that.
        readableDBConn.close()
        writableDBConn.close()
        actionListener?.onPostExecute()

        return mProgress
    }

    /**
     * Returns the server's PhotoModel only if the file exists, the POST avoids 4xx/5xx, the JSON
     * holds a "photo" object and PhotoORM accepts it; every other path returns null.
     */
    private fun uploadPhoto(csrf: String?,
                            session_id: String?,
                            map_feature_id: Long,
                            localPhotoPath: String?): PhotoModel?
    {
        Timber.i( "Starting upload for photo")
        var photo: PhotoModel? = null
        val context = mContext.get()
        if (context == null) {
            Timber.i( "Cancelling upload for photo: context is null")
            return null
        }

        //region  -->> Find the local photo and apply its rotation
        var shouldUpload = false
        var img: File? = null

        if (!localPhotoPath.isNullOrEmpty()) {
            val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val file = File(externalFilesDir, localPhotoPath)
            if (file.exists()) {
                shouldUpload = true
                img = file
                // If the file reports a non-zero rotation and decodes, the rotated pixels are
                // written back over the same file as a quality-100 JPEG, so the uploaded bytes
                // carry that rotation. Otherwise the file is sent unchanged.
                val bitmap = BitmapFactory.decodeFile(img.path)
                var rotation = img.getImageRotation() ?: 0
                if (rotation != 0 && bitmap != null) {
                    val rotatedBitmap = bitmap.withRotation(rotation)
                    val bos = ByteArrayOutputStream()
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                    val rotatedImageData = bos.toByteArray()
                    img.writeBytes(rotatedImageData)
                }
            }
        }
        //endregion
        if (shouldUpload && img != null) {
            //region  ****   HTTP   POST
            val client = OkHttpClient().newBuilder()
                .connectTimeout( 1, TimeUnit.MINUTES )
                .readTimeout   ( 1, TimeUnit.MINUTES )
                .writeTimeout  ( 1, TimeUnit.MINUTES )
                .addInterceptor(object: Interceptor {
                    // Adds the session cookie and CSRF header, built from the passed values, to
                    // each request.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val request = chain.request().newBuilder()
                            .addHeader("Cookie",
                                "sessionid=$session_id;csrftoken=$csrf")
                            .addHeader("X-CSRFToken", csrf!!)
                            .build()
                        return chain.proceed(request)
                    }
                })
                .build()

            val postBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mapfeature_id", "$map_feature_id")
                .addFormDataPart("image", img.name,
                    img.asRequestBody("image/jpeg".toMediaType()))
                .build()

            val request = Request.Builder().url("https://api.fieldmap.example/api/v2/mapobject/image/upload")
                .post(postBody)
                .build()

            var raw: Response? = null
            try {
                raw = FirebasePerfOkHttpClient.execute( client.newCall(request) )
                // Statuses 400–599 become exceptions so they skip the parsing and database step
                // below; other codes go on to parsing.
                if (raw.code in 400..499)
                    throw HSNetworkErrorException(raw.code, raw.message)
                if (raw.code in 500..599)
                    throw HSNetworkErrorException(raw.code, raw.message)

                var imageDB: SQLiteDatabase? = null
                try {
                    //region  --- On Response --
                    val body = raw!!.body!!
                    val content = body.string()
                    val json  = JSONObject(content)
                    val newPhotoJSON = json.getJSONObject("photo")
                    val newPhoto = PhotoModel(newPhotoJSON)
                    //endregion

                    //region  --- Insert or Update Applicable Records
                    val db = DraroNorDB(context)
                    imageDB = db.writableDatabase
                    // The database write happens before photo is set, so a failure here leaves
                    // photo null even though the server accepted the image.
                    var result = PhotoORM(imageDB).uploadedForMapFeature(map_feature_id, newPhoto)
                    photo = newPhoto
                    //endregion
                } catch (e: Exception) {
                    Timber.e(e, "Failed saving image upload data to the database.")
                } finally {
                    if (imageDB != null)
                        imageDB.close()
                }

            } catch (e: Exception) {
                // Timeouts are dropped without logging; every other error is logged, and the
                // method returns null.
                if (e !is SocketTimeoutException) {
                    if (e is HSNetworkErrorException)
                        Timber.e(e)
                    else
                        Timber.e(e)
                }
            }
            //endregion
        }

        Timber.i( "Completed upload for photo")
        return photo
    }
    //</editor-fold>
}
