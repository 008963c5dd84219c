/*
 * Holds state and county reference data, written in bulk and streamed as a Flow.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draronor.core.data.room.entity.StatesAndCountiesEntity
import kotlinx.coroutines.flow.Flow
import java.util.ArrayList

@Dao
interface StatesAndCountiesDao {

    /**
     * Rows whose key already exists are replaced, so reloading the same data does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stateAndCountyData: ArrayList<StatesAndCountiesEntity>)

    @Query("DELETE FROM table_states_and_counties")
    fun deleteAll()

    @Query("SELECT * FROM table_states_and_counties")
    fun getStatesAndCounties(): Flow<List<StatesAndCountiesEntity>>
}
