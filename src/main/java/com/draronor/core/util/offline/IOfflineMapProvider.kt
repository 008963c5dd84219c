/*
 * Declares persistence of OfflineMap records: reading them all, and adding, replacing or removing
 * one, each reporting success.
 */
package com.draronor.core.util.offline

interface IOfflineMapProvider {

    fun get() : ArrayList<OfflineMap>

    fun remove(map: OfflineMap) : Boolean

    fun save(map: OfflineMap) : Boolean

    fun update(oldMap: OfflineMap, newMap: OfflineMap) : Boolean

}
