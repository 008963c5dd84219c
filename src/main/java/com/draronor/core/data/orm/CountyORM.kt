/*
 * Maps rows of the reportall_counties table to CountyModel objects: the constructor passes the
 * database and table name to the ORM base, and build wraps the cursor's current row in a model.
 */
package com.draronor.core.data.orm

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.CountyModel

class CountyORM(db: SQLiteDatabase) : ORM<CountyModel>(db, CountyORM.TABLE) {
    override fun build(cursor: Cursor): CountyModel {
        return CountyModel(cursor)
    }

    /**
     * Table and column names used in SQL.
     */
    companion object {
        val TABLE = "reportall_counties"
        val COL_COUNTY_ID = "county_id"
        val COL_COUNTY = "county"
        val COL_LAST_UPDATED = "last_updated"
        val COL_STATE_NAME = "state_name"
        val COL_COUNTY_NAME = "county_name"
        val COL_NUM_PARCELS = "num_parcels"
        val COL_STATE_ABBR = "state_abbr"
        val COL_HAS_OWNER = "has_owner"
    }

}
