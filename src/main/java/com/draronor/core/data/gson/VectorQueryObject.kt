/*
 * Holds one vector query result read by Gson, with snake_case JSON keys mapped through
 * SerializedName, carrying geometry text, a display colour and a list of named fields. The colour
 * passes through sanitizedColor, which soilColorWithOpacity builds on. toParcelInfoModel gathers
 * owner and address values from fields and adds area and perimeter parsed from the geometry, using
 * id for the parcel's identity.
 */
package com.draronor.core.data.gson

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.util.JSONParser
import java.io.Serializable

data class VectorQueryObject(

    val geometry: String? = null,

    private val color: String? = "#00FF00",

    val display: String = "",

    val state: String = "",

    @SerializedName("model_name")
    val modelName: String = "",

    val label: String? = null,

    val area: Double? = null,

    val autoZoom: Boolean? = null,

    val fields: List<VectorQueryModel.Field> = emptyList(),

    @SerializedName("geom_type")
    val geometryType: String? = null,

    @SerializedName("percent_area")
    val percentArea: String? = null,

    @SerializedName("soil_order")
    val soilOrder: String? = null,

    @SerializedName("search_related_url")
    val searchRelatedUrl: String = ""

) : Serializable {

    // Keeps only "#RRGGBB" from the server colour, falling back to green
    val sanitizedColor: String
        get() {
            return if (this.color?.startsWith('#') == true && this.color.length >= 7) {
                // Only a colour starting with '#' with at least seven characters is kept; anything after
                // "#RRGGBB" is dropped.
                this.color.substring(0, 7)
            } else {
                "#00FF00"
            }
        }

    /**
     * sanitizedColor always begins with a single '#', so the replace inserts a fixed alpha byte
     * ahead of the RGB digits, giving the "#AARRGGBB" form that Color.parseColor accepts.
     */
    val soilColorWithOpacity: Int
        get() = Color.parseColor(sanitizedColor.replace("#", "#59"))

    // Lazily derived from the object's hash when no id was assigned
    var id = 0L
        get() {
            // Zero counts as unassigned; the first read caches the hash, and if hashCode itself
            // returns zero the hash is simply recomputed on each read.
            if (field == 0L) {
                field = hashCode().toLong()
            }
            return field
        }

    fun toParcelInfoModel(): ParcelInfoModel {
        var owner: String? = null
        var mailingAddress: String? = null
        var propertyAddress: String? = null
        // Names other than the three below are ignored; if a name repeats, the last value wins,
        // and a name that never appears leaves its variable null.
        for (field in this.fields) {
            when (field.name) {
                "owner" -> {
                    owner = field.value
                }
                "mailing_address" -> {
                    mailingAddress = field.value
                }
                "property_address" -> {
                    propertyAddress = field.value
                }
            }
        }
        val areaAndPerimeter = JSONParser.parseParcelAreaAndPerimeter(geometry)

        return ParcelInfoModel(
            id = id,
            owner = owner,
            mailingAddress = mailingAddress,
            propertyAddress = propertyAddress,
            wkt = this.geometry,
            area = areaAndPerimeter.area,
            perimeter = areaAndPerimeter.perimeter
        )
    }

}
