/*
 * Converts values Room cannot store directly into strings and back, with one reader and one writer
 * per type. String lists and product lists become comma-joined text, tile layer lists and LatLng
 * become Gson JSON, and UnitType becomes org.json text. Room calls the writer when saving a column
 * and the reader when loading it, so each writer's output must be readable by its matching reader.
 */
package com.draronor.core.data.room

import androidx.room.TypeConverter
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draronor.core.data.model.maps.TileLayerItem
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import org.json.JSONObject

class Converters {
    /**
     * Splitting on every comma means an element that itself contains a comma comes back as two
     * elements.
     */
    @TypeConverter
    fun readFromString(stringListString: String): List<String> {
        return stringListString.split(",")
    }

    @TypeConverter
    fun writeToString(stringList: List<String>): String {
        return stringList.joinToString(",")
    }

    /**
     * Whitespace around each piece is trimmed before it is passed to valueOf, so the writer's
     * output must consist of names that valueOf accepts.
     */
    @TypeConverter
    fun readFromStringToSubscriptionProduct(productIdList: String): List<SubscriptionProduct> {
        return productIdList.split(",").map { SubscriptionProduct.valueOf(it.trim()) }
    }

    @TypeConverter
    fun writeProductIdsToString(productIds: List<SubscriptionProduct>): String {
        return productIds.joinToString(",")
    }

    /**
     * The TypeToken keeps the List's element type, so Gson builds TileLayerItem objects rather
     * than generic maps.
     */
    @TypeConverter
    fun readFromStringToTileLayerList(listString: String): List<TileLayerItem> {
        val type = object : TypeToken<List<TileLayerItem>>() {}.type
        return Gson().fromJson(listString, type)
    }

    @TypeConverter
    fun writeToStringFromTileLayerList(tileLayerList: List<TileLayerItem>): String {
        val type = object : TypeToken<List<TileLayerItem>>() {}.type
        return Gson().toJson(tileLayerList, type)
    }

    @TypeConverter
    fun readFromStringToLatLng(latLngString: String): LatLng {
        val type = object : TypeToken<LatLng>() {}.type
        return Gson().fromJson(latLngString, type)
    }

    @TypeConverter
    fun writeToStringFromLatLng(paramsMap: LatLng): String {
        val type = object : TypeToken<LatLng>() {}.type
        return Gson().toJson(paramsMap, type)
    }

    /**
     * JSONObject throws JSONException on malformed text. The writer below relies on
     * UnitType.toString producing JSON that this constructor accepts.
     */
    @TypeConverter
    fun readFromStringToUnitType(unitTypeJson: String): UnitType {
        val jsonObject = JSONObject(unitTypeJson)
        return UnitType(jsonObject)
    }

    @TypeConverter
    fun writeToStringFromUnitType(unitType: UnitType): String {
        return unitType.toString()
    }
}
