/*
 * Keeps the offline maps as one JSON array in the sync_file preferences, and each change reads the
 * whole list through get, edits it, and writes it back at once with commit. Matching uses
 * OfflineMap equality, so bounds and zoom decide identity while name and time do not.
 */
package com.draronor.core.util.offline

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class OfflineMapProvider(context: Context, private val gson: Gson) : IOfflineMapProvider {

    companion object {
        private const val MAP_KEY = "mapKey"
        private const val JSON_EMPTY_ARRAY = "[]"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

    override fun save(map: OfflineMap): Boolean {
        val maps = get()
        // A map with the same bounds and zoom as a stored one is rejected.
        return if (maps.contains(map)) {
            false
        } else {
            maps.add(map)
            prefs.edit()
                .putString(MAP_KEY, gson.toJson(maps))
                .commit()
            true
        }
    }

    override fun update(oldMap: OfflineMap, newMap: OfflineMap): Boolean {
        val maps = get()
        // Taken before removal so newMap lands in oldMap's slot; since equality ignores name, this
        // can rename a map in place.
        val index = maps.indexOf(oldMap)
        return if (maps.remove(oldMap)) {
            maps.add(index, newMap)
            prefs.edit()
                .putString(MAP_KEY, gson.toJson(maps))
                .commit()
            true
        } else {
            false
        }
    }

    override fun remove(map: OfflineMap): Boolean {
        val maps = get()
        return if (maps.contains(map)) {
            maps.remove(map)
            prefs.edit()
                .putString(MAP_KEY, gson.toJson(maps))
                .commit()
            true
        } else {
            false
        }
    }

    override fun get(): ArrayList<OfflineMap> {
        val mapsType = object : TypeToken<ArrayList<OfflineMap>>() {}.type
        // When nothing is stored yet, the default empty array gives an empty list.
        val mapsList = gson.fromJson<ArrayList<OfflineMap>>(
            prefs.getString(MAP_KEY, JSON_EMPTY_ARRAY),
            mapsType
        )
        return mapsList
    }

}
