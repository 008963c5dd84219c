/*
 * Maps one county row from a database cursor into read-only fields and turns them back into
 * ContentValues for a write. All fields are read once, when the object is built, using the column
 * names from CountyORM, so the two directions always use the same columns.
 */
package com.draronor.core.data.model

import android.content.ContentValues
import android.database.Cursor
import com.draronor.core.data.Model
import com.draronor.core.data.orm.CountyORM

class CountyModel(cursor: Cursor) : Model() {
    val id: Long = getLong(cursor, CountyORM.COL_COUNTY_ID)
    val county: String? = getString(cursor, CountyORM.COL_COUNTY)
    private val lastUpdated: String? = getString(cursor, CountyORM.COL_LAST_UPDATED)
    val stateName: String? = getString(cursor, CountyORM.COL_STATE_NAME)
    val countyName: String? = getString(cursor, CountyORM.COL_COUNTY_NAME)
    private val numParcels: Int = getInt(cursor, CountyORM.COL_NUM_PARCELS)
    val stateAbbr: String? = getString(cursor, CountyORM.COL_STATE_ABBR)
    /**
     * The !! makes construction throw a NullPointerException whenever getBoolean yields null for
     * this column.
     */
    private val hasOwner: Boolean = getBoolean(cursor, CountyORM.COL_HAS_OWNER)!!

    override val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(CountyORM.COL_COUNTY_ID, id)
            values.put(CountyORM.COL_COUNTY, county)
            values.put(CountyORM.COL_LAST_UPDATED, lastUpdated)
            values.put(CountyORM.COL_STATE_NAME, stateName)
            values.put(CountyORM.COL_COUNTY_NAME, countyName)
            values.put(CountyORM.COL_NUM_PARCELS, numParcels)
            values.put(CountyORM.COL_STATE_ABBR, stateAbbr)
            // Stored as the integer 1 or 0, so a true flag is written back as 1.
            values.put(CountyORM.COL_HAS_OWNER, if (hasOwner) 1 else 0)
            return values
        }
}
