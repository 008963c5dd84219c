/*
 * Builds a read-only property record from either a JSON object or a database cursor row, using the
 * same key strings in both constructors. Each field goes through a typed getter (getLong,
 * getString, getDouble, getBoolean) that takes the source and a key. Latitude and longitude are
 * read separately and joined into a LatLng only when both are present. Adding or renaming a field
 * means changing both constructors so the two paths stay in step.
 */
package com.draronor.core.data.model.tsp

import android.content.ContentValues
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.Model
import org.json.JSONObject

/**
 * Represents a TSP property.
 */
class TSPPropertyModel: Model {
    val id: Long
    val name: String?
    val location: LatLng?
    val price: Double?
    val area: Double?
    val thumbnailImg: String?
    private val marketStatus: String?
    private val imgSrc: String?
    private val auction: Boolean?
    val description: String?
    private val township: String?
    val address: String?
    private val firmName: String?
    private val contactName: String?
    private val contactPhone: String?
    private val contactWebsite: String?
    private val contactEmail: String?
    private val sealedBid: Boolean?
    val computedArea: Double?
    val useComputedArea: Boolean?
    val lbmlsPropertyId: String?

    constructor(json: JSONObject) {
        id = getLong(json, "id")
        name = getString(json, "name")

        // Read as locals, not fields, so location can be built only when both values exist.
        val lat = getDouble(json, "lat")
        val lng = getDouble(json, "lng")

        // In the JSON path a missing number shows up as NULL_DOUBLE, not null, so each coordinate
        // is tested against it; lat 40.1 with lng missing gives a null location instead of a point
        // made from the sentinel value.
        location = if (lat != NULL_DOUBLE && lng != NULL_DOUBLE) {
            LatLng(lat, lng)
        } else {
            null
        }

        // Unlike the coordinates, price, area and computed_area are stored just as getDouble
        // returns them, with no NULL_DOUBLE check.
        price = getDouble(json, "price")
        area = getDouble(json, "area")
        thumbnailImg = getString(json, "thumbnail_img")
        marketStatus = getString(json, "market_status")
        imgSrc = getString(json, "img_src")

        auction = getBoolean(json, "auction")

        description = getString(json, "description")
        township = getString(json, "township")
        address = getString(json, "address")

        firmName = getString(json, "firm_name")
        contactName = getString(json, "contact_name")
        contactPhone = getString(json, "contact_phone")
        contactWebsite = getString(json, "contact_website")
        contactEmail = getString(json, "contact_email")

        sealedBid = getBoolean(json, "sealed_bid")

        computedArea = getDouble(json, "computed_area")
        useComputedArea = getBoolean(json, "use_computed_area")

        lbmlsPropertyId = getString(json, "lbmls_property_id")
    }

    /**
     * Reads the same key strings, in the same order, as the JSON constructor, so a field added
     * there must be added here too.
     */
    constructor(cursor: Cursor) {
        id = getLong(cursor, "id")
        name = getString(cursor, "name")

        val lat = getDouble(cursor, "lat")
        val lng = getDouble(cursor, "lng")

        // Here a missing coordinate comes back as null rather than NULL_DOUBLE, so the test
        // differs from the JSON path; both values must be non-null.
        location = if (lat != null && lng != null) {
            LatLng(lat, lng)
        } else {
            null
        }

        price = getDouble(cursor, "price")
        area = getDouble(cursor, "area")
        thumbnailImg = getString(cursor, "thumbnail_img")
        marketStatus = getString(cursor, "market_status")
        imgSrc = getString(cursor, "img_src")

        auction = getBoolean(cursor, "auction")

        description = getString(cursor, "description")
        township = getString(cursor, "township")
        address = getString(cursor, "address")

        firmName = getString(cursor, "firm_name")
        contactName = getString(cursor, "contact_name")
        contactPhone = getString(cursor, "contact_phone")
        contactWebsite = getString(cursor, "contact_website")
        contactEmail = getString(cursor, "contact_email")

        sealedBid = getBoolean(cursor, "sealed_bid")

        computedArea = getDouble(cursor, "computed_area")
        useComputedArea = getBoolean(cursor, "use_computed_area")

        lbmlsPropertyId = getString(cursor, "lbmls_property_id")
    }

    override val contentValues: ContentValues get() {
        return ContentValues()
    }
}
