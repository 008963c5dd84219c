/*
 * Takes a server sync response for a hunt area and writes its contents into the local SQLite
 * database through the ORM classes. commitResponse first edits empty geoposition values in the
 * parsed JSON and clears the user's pending hunt-area records. Then, for each server hunt area, it
 * builds marker, line, shape, sighting and task models, saves each kind on its own short-lived
 * connection and stamps the last-sync time. A second pass over the raw response stores photos for
 * harvests and tasks and copies the first photo's preview URL onto the matching local row.
 * Subclasses supply the background work and call commitResponse with the response text, and every
 * database open goes through the weakly held context.
 */
package com.draronor.core.task

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.PhotoModel
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.PhotoORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.orm.mapping.TaskORM

import java.lang.ref.WeakReference
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses must implement doInBackground, since AsyncTask declares it abstract; the input is an
 * array of possibly null hunt areas and the result is a Boolean. The context is held only through
 * a WeakReference, so the task does not keep it reachable, and each later get()!! throws
 * NullPointerException once it has been collected.
 */
abstract class SyncReceive(context: Context) : AsyncTask<Array<HuntAreaModel?>?, Void?, Boolean>() {
    protected val weakContext: WeakReference<Context>

    init {
        weakContext = WeakReference(context)
    }

    /**
     * Handles processing the response into the DB
     *
     * @param huntAreaExt the hunt area the response belongs to
     * @param userID the user the synced data belongs to
     * @param response the JSON response string from the server
     * @return true if at least one hunt area was synced, false otherwise
     */
    protected fun commitResponse(huntAreaExt: HuntAreaModel, userID: String, response: String?): Boolean {
        // Becomes true only when some server area reaches its last-sync update, and no later step
        // resets it. With two areas where only the second gets that far, the result is still true.
        var res = false
        // A null response ends here with false, before any JSON parsing or database access.
        if (response == null) {
            return false
        }

        try {
            var responseObject = JSONObject(response)
            // Unlike the per-area reads further down, huntareas and each area's mapobjects are
            // required here. A missing key throws JSONException to the outer catch, which returns
            // false before clearPendingFor or any save has run.
            val serverHuntareas = responseObject.getJSONArray("huntareas")

            //Replace empty geopositions of map objects with null
            for (huntArea in 0 until serverHuntareas.length()) {
                val huntAreaObject = serverHuntareas.getJSONObject(huntArea)
                val mapObjects = huntAreaObject.getJSONArray("mapobjects")
                for (mapObject in 0 until mapObjects.length()) {
                    val mapObjectObject = mapObjects.getJSONObject(mapObject)
                    // Only present, non-null values are checked. A zero-length geoposition is
                    // passed to put with null, which in org.json removes the key, so later model
                    // parsing sees no geoposition at all for that object.
                    if (mapObjectObject.has("geoposition") && !mapObjectObject.isNull("geoposition")) {
                        val geoposition = mapObjectObject.getString("geoposition")
                        if (geoposition.length == 0) {
                            mapObjectObject.put("geoposition", null)
                            // The object and array are edited in place, so this write puts each
                            // entry back at its own index, as do the matching writes for the area
                            // and the response below.
                            mapObjects.put(mapObject, mapObjectObject)
                        }
                    }
                }
                huntAreaObject.put("mapobjects", mapObjects)
                serverHuntareas.put(huntArea, huntAreaObject)
            }
            responseObject.put("huntareas", serverHuntareas)

            // Pending records for the user are cleared once, before any area is processed, on a
            // connection closed right after. If this throws, the outer catch returns false and
            // nothing from the response is saved.
            val clearDatabase = DraroNorDB(weakContext.get()!!).writableDatabase
            val huntAreaORM = HuntAreaORM(clearDatabase)
            try {
                huntAreaORM.clearPendingFor(userID)
            } finally {
                if (clearDatabase.isOpen) {
                    clearDatabase.close()
                }
            }

            //Foreach of the server's hunt areas, create or update corresponding local hunt areas
            for (i in 0 until serverHuntareas.length()) {
                // Reused by every save step of this area. Each step's finally closes it and resets
                // it to null, so when the next open throws, that step's finally finds null and
                // closes nothing it didn't open.
                var database: SQLiteDatabase? = null

                // An exception escaping this block is recorded and skips only the current area;
                // the loop goes on with the next one.
                try {
                    //get the JSON object for the current hunt area
                    val serverHuntArea = serverHuntareas.getJSONObject(i)

                    //parse the hunt area
                    val huntArea = HuntAreaModel(serverHuntArea)

                    //Collect the hunt area's map objects, harvests, sightings and tasks
                    val objLines = ArrayList<LineModel>()
                    val objMarkers = ArrayList<MarkerModel>()
                    val objShapes = ArrayList<ShapeModel>()
                    val objTasks = ArrayList<TaskModel>()
                    val objSightings = ArrayList<SightingModel>()
                    // Each of these arrays is optional: a missing key leaves it null, and the
                    // matching model list simply stays empty.
                    var jsonMapObjects: JSONArray? = null
                    var jsonHarvests: JSONArray? = null
                    var jsonMapSightings: JSONArray? = null
                    var jsonTasks: JSONArray? = null
                    try {
                        jsonMapObjects = serverHuntArea.getJSONArray("mapobjects")
                    } catch (e: JSONException) {

                    }

                    try {
                        jsonHarvests = serverHuntArea.getJSONArray("harvests")
                    } catch (e: JSONException) {

                    }

                    try {
                        jsonMapSightings = serverHuntArea.getJSONArray("sightings")
                    } catch (e: JSONException) {

                    }

                    try {
                        jsonTasks = serverHuntArea.getJSONArray("tasks")
                    } catch (e: JSONException) {

                    }

                    if (jsonMapObjects != null) {
                        for (j in 0 until jsonMapObjects.length()) {
                            val obj = jsonMapObjects.getJSONObject(j)
                            // geometry is read outside the inner try, so a map object without it
                            // throws to the per-area catch and drops the whole area. An empty or
                            // unknown geometry only skips that object.
                            val geometry = obj.getString("geometry")
                            try {
                                if (geometry.isNotEmpty()) {
                                    if (geometry.equals("point", true)) {
                                        val marker = MarkerModel(obj)
                                        // toLong throws NumberFormatException for a non-numeric
                                        // userID, which the JSONException catch below does not
                                        // take, so the per-area catch skips the area.
                                        marker.userId = userID.toLong()
                                        // Markers hold the area in localHuntAreaId and the user as
                                        // a Long, while lines, shapes, sightings and tasks use
                                        // locationKey and a String userID. Every object from every
                                        // server area is tagged with huntAreaExt's id, not the
                                        // parsed area's.
                                        marker.localHuntAreaId = huntAreaExt.id
                                        objMarkers.add(marker)
                                        continue
                                    } else if (geometry.equals("line", true)) {
                                        val line = LineModel(obj)
                                        line.userID = userID
                                        line.locationKey = huntAreaExt.id
                                        objLines.add(line)
                                        continue
                                    } else if (geometry.equals("polygon", true) || geometry.equals("multipolygon", true)) {
                                        val shape = ShapeModel(obj)
                                        shape.userID = userID
                                        shape.locationKey = huntAreaExt.id
                                        objShapes.add(shape)
                                        continue
                                    }

                                }
                            } catch (e: JSONException) {
                            }

                        }
                    }

                    if (jsonHarvests != null) {
                        for (j in 0 until jsonHarvests.length()) {
                            try {
                                val harvestObj = jsonHarvests.getJSONObject(j)
                                // Harvests and sightings both become SightingModel, built with
                                // false and true as the second argument, and share the one
                                // objSightings list saved together below.
                                val actualSighting = SightingModel(harvestObj, false)
                                actualSighting.userID = userID
                                actualSighting.locationKey = huntAreaExt.id
                                objSightings.add(actualSighting)
                            } catch (e: JSONException) {
                            }

                        }
                    }

                    if (jsonMapSightings != null) {
                        for (j in 0 until jsonMapSightings.length()) {
                            try {
                                val mapSightingObj = jsonMapSightings.getJSONObject(j)
                                val toBeDeleted = SightingModel(mapSightingObj, true)
                                toBeDeleted.userID = userID
                                toBeDeleted.locationKey = huntAreaExt.id
                                objSightings.add(toBeDeleted)
                            } catch (e: JSONException) {
                            }

                        }
                    }

                    if (jsonTasks != null) {
                        for (j in 0 until jsonTasks.length()) {
                            try {
                                val taskObj = jsonTasks.getJSONObject(j)
                                val task = TaskModel(taskObj)
                                task.userID = userID
                                task.locationKey = huntAreaExt.id
                                objTasks.add(task)
                            } catch (e: JSONException) {
                            }

                        }
                    }

                    //Each step below uses its own connection; a failing step is recorded and the next one still runs

                    //Save the hunt area
                    try {
                        // If the context has been collected, get()!! throws here and the step is
                        // recorded like any other failure.
                        database = DraroNorDB(weakContext.get()!!).writableDatabase
                        val areaORM = HuntAreaORM(database)
                        areaORM.save(huntArea)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        database = null
                    }

                    try {
                        database = DraroNorDB(weakContext.get()!!).writableDatabase
                        val markerORM = MarkerORM(database)
                        // Only markers whose save returned true are kept, and deleteExcept gets
                        // the hunt area id with that list. If save throws partway, the loop stops
                        // and deleteExcept is not reached. Lines, shapes, sightings and tasks
                        // follow the same pattern.
                        val goodMarkers = ArrayList<MarkerModel>()
                        for (marker in objMarkers) {
                            if (markerORM.save(marker)) goodMarkers.add(marker)
                        }
                        markerORM.deleteExcept(huntAreaExt.id, goodMarkers)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        database = null
                    }

                    try {
                        database = DraroNorDB(weakContext.get()!!).writableDatabase
                        val lineORM = LineORM(database)
                        val goodLines = ArrayList<LineModel>()
                        for (line in objLines) {
                            if (lineORM.save(line)) goodLines.add(line)
                        }
                        lineORM.deleteExcept(huntAreaExt.id, goodLines)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        database = null
                    }

                    try {
                        database = DraroNorDB(weakContext.get()!!).writableDatabase
                        val shapeORM = ShapeORM(database)
                        val goodShapes = ArrayList<ShapeModel>()
                        for (shape in objShapes) {
                            if (shapeORM.save(shape)) goodShapes.add(shape)
                        }
                        shapeORM.deleteExcept(huntAreaExt.id, goodShapes)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        database = null
                    }

                    try {
                        database = DraroNorDB(weakContext.get()!!).writableDatabase
                        val sightingORM = SightingORM(database)
                        val goodSightings = ArrayList<SightingModel>()
                        // Harvests and sightings go through this one save loop, so the list handed
                        // to deleteExcept covers both kinds.
                        for (sighting in objSightings) {
                            if (sightingORM.save(sighting)) goodSightings.add(sighting)
                        }
                        sightingORM.deleteExcept(huntAreaExt.id, goodSightings)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        database = null
                    }

                    try {
                        database = DraroNorDB(weakContext.get()!!).writableDatabase
                        val tasksORM = TaskORM(database)
                        val goodTasks = ArrayList<TaskModel>()
                        for (task in objTasks) {
                            if (tasksORM.save(task)) goodTasks.add(task)
                        }
                        tasksORM.deleteExcept(huntAreaExt.id, goodTasks)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        database = null
                    }

                    try {
                        // timeInMillis is the current time in milliseconds since the epoch, stored
                        // as the area's last-sync value. res is set only after that update returns
                        // without throwing.
                        val calendar = Calendar.getInstance()
                        database = DraroNorDB(weakContext.get()!!).writableDatabase

                        val db = HuntAreaExtORM(database)
                        db.updateLastSync(huntAreaExt, calendar.timeInMillis)

                        res = true
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
                        }
                        database = null
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            //Store the photos of the synced harvests and tasks
            val database = DraroNorDB(weakContext.get()!!).writableDatabase
            // The photos of every area are stored on this single connection, opened just above and
            // closed in the finally below.
            try {
                val photoORM = PhotoORM(database)
                // The raw response is parsed again, so the geoposition edits above do not carry
                // over. This pass reads only harvests, tasks, their ids and photo_array.
                responseObject = JSONObject(response)

                //Foreach of the server's hunt areas, update the photos of the local harvests and tasks
                val serverHuntareas = responseObject.getJSONArray("huntareas")
                for (i in 0 until serverHuntareas.length()) {
                    // Here harvests, tasks and photo_array are required. A missing one throws
                    // JSONException, which is recorded and ends the photo pass for all remaining
                    // areas, while the saves already done stay in place.
                    val harvests = serverHuntareas.getJSONObject(i).getJSONArray("harvests")
                    for (j in 0 until harvests.length()) {
                        val harvestObj = harvests.getJSONObject(j)
                        // The id arrives as a string. parseLong throws NumberFormatException on a
                        // non-numeric value, which escapes the JSONException catch and is recorded
                        // by the outer catch without changing res.
                        val harvestId = java.lang.Long.parseLong(harvestObj.getString("id"))
                        val photoArray = harvestObj.getJSONArray("photo_array")
                        val photoList = ArrayList<PhotoModel>()
                        for (p in 0 until photoArray.length()) {
                            val photoObj = photoArray.getJSONObject(p)
                            val photoModel = PhotoModel(photoObj)
                            photoList.add(photoModel)
                        }

                        // Called even for an empty list, so a harvest whose photo_array is empty
                        // still reaches syncedForMapFeature with no photos.
                        photoORM.syncedForMapFeature(harvestId, photoList)
                        if (photoList.size > 0) {
                            val firstPhoto = photoList[0]
                            val sightingORM = SightingORM(database)
                            // For harvestId 42 this builds the clause ID = 42. It finds the local
                            // sighting row, which then takes the first photo's bestPreviewURL as
                            // photoUrl and is saved again.
                            val where = String.format("%s = %s", "ID", harvestId)
                            val currentHarvest = sightingORM.findWhere(where)
                            if (currentHarvest != null) {
                                currentHarvest!!.photoUrl = firstPhoto.bestPreviewURL
                                sightingORM.save(currentHarvest)
                            }
                        }
                    }

                    // Tasks go through the same steps as harvests, but the lookup and save use
                    // TaskORM.
                    val tasks = serverHuntareas.getJSONObject(i).getJSONArray("tasks")
                    for (j in 0 until tasks.length()) {
                        val taskObj = tasks.getJSONObject(j)
                        val taskId = java.lang.Long.parseLong(taskObj.getString("id"))
                        val photoArray = taskObj.getJSONArray("photo_array")
                        val photoList = ArrayList<PhotoModel>()
                        for (p in 0 until photoArray.length()) {
                            val photoObj = photoArray.getJSONObject(p)
                            val photoModel = PhotoModel(photoObj)
                            photoList.add(photoModel)
                        }

                        photoORM.syncedForMapFeature(taskId, photoList)
                        if (photoList.size > 0) {
                            val firstPhoto = photoList[0]
                            val taskORM = TaskORM(database)
                            val where = String.format("%s = %s", "ID", taskId)
                            val currentTask = taskORM.findWhere(where)
                            if (currentTask != null) {
                                currentTask!!.photoUrl = firstPhoto.bestPreviewURL
                                taskORM.save(currentTask)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                if (database.isOpen) {
                    database.close()
                }
            }
        } catch (e: Exception) {
            // Any failure not caught inside is recorded here, such as a missing key in the first
            // JSON pass, a failing clearPendingFor or a bad id in the photo pass. The method then
            // falls through to return the current res.
            FirebaseCrashlytics.getInstance().recordException(e)
        }


        // true means at least one area finished its last-sync update; failures in the photo pass
        // never change it.
        return res
    }

    companion object {
        private val TAG = "SyncReceive"
    }

}
