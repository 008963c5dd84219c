/*
 * Ties the tsp_property table to TSPPropertyModel: the companion lists the column names, grouped
 * as listing details, contact details, then bid and area fields, and build hands each cursor row
 * to the model's constructor.
 */
package com.draronor.core.data.orm.tsp

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.tsp.TSPPropertyModel

class TSPPropertyORM(db: SQLiteDatabase) : ORM<TSPPropertyModel>(db, TABLE) {

    companion object {
        val TABLE = "tsp_property"

        val COL_ID = "id"

        val COL_NAME = "name"
        val COL_LAT = "lat"
        val COL_LNG = "lng"
        val COL_GEOPOSITION = "geoposition"
        val COL_PRICE = "price"
        val COL_AREA = "area"
        val COL_THUMBNAIL_IMG = "thumbnail_img"
        val COL_MARKET_STATUS = "market_status"
        val COL_IMG_SRC = "img_src"
        val COL_AUCTION = "auction"
        val COL_DESCRIPTION = "description"
        val COL_TOWNSHIP = "township"
        val COL_ADDRESS = "address"

        val COL_FIRM_NAME = "firm_name"
        val COL_CONTACT_NAME = "contact_name"
        val COL_CONTACT_PHONE = "contact_phone"
        val COL_CONTACT_WEBSITE = "contact_website"
        val COL_CONTACT_EMAIL = "contact_email"

        val COL_SEALED_BID = "sealed_bid"
        /**
         * computed_area is a separate column beside area, and use_computed_area sits next to it;
         * which of the two is used is not decided in this class.
         */
        val COL_COMPUTED_AREA = "computed_area"
        val COL_USE_COMPUTED_AREA = "use_computed_area"
    }

    /**
     * Column reading lives in the TSPPropertyModel constructor; this class only supplies the
     * cursor.
     */
    override fun build(cursor: Cursor): TSPPropertyModel {
        return TSPPropertyModel(cursor)
    }
}
