package com.draronor.core.data.room.entity

import com.google.gson.annotations.SerializedName

/**
 * Directly maps the shared map object JSON
 */
data class SharedMapObjectEntity(
    val uuid : String,

    val comment : String?,
    val migrated : String?,
    @SerializedName("fill_color") val fillColor : String?,
    @SerializedName("youtube_video") val youtubeVideo : String?,
    @SerializedName("parent_guid") val parentGuid : String?,
    val color : String?,
    val photo : String?,
    @SerializedName("profile_id") val profileId : String?,
    @SerializedName("huntarea_id") val huntareaId : String?,
    val dupe : String?,

    val id : String?,

    @SerializedName("author_fullname") val authorFullname : String?,
    val guid: String?,
    val geoposition: List<String>?,
    @SerializedName("fill_opacity") val fillOpacity: String?,
    @SerializedName("dupe_sibling") val dupeSibling: String?,
    val area: String?,
    @SerializedName("android_id") val androidId: String?,
    @SerializedName("scoutlook_id") val scoutlookId: String?,
    val shared: Int?,
    val type: String?,
    val thumbnail: String?,
    @SerializedName("observed_date") val observedDate: String?,
    val opacity: String?,
    val updated: String?,
    val deleted: Int?,
    @SerializedName("layer_id") val layerId: String?,

    val photos: List<String>?,
    @SerializedName("map_feature_type_id") val mapFeatureTypeId: String?,
    val wkt: String?,
    @SerializedName("imported_from_kml") val importedFromKml: String?,
    @SerializedName("scoutlook_type") val scoutlookType: String?,
    val created: String?,
    val geometry: String?,
    val title: String?,
    @SerializedName("photo_array") val photoArray: List<String>?,
    @SerializedName("local_id") val localId: String?,
    @SerializedName("share_layer_id") val shareLayerId: String?,
)
