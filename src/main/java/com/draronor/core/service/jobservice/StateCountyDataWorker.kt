/*
 * A WorkManager coroutine worker that, on the IO dispatcher, reads a download URL from the
 * "sync_file" preferences and fetches the state and county list through the Retrofit service. It
 * turns each state into a Room entity that keeps only county names, writes the list through the
 * DAO, and then sets a preference flag. Every path returns success, so a failed download is only
 * logged and WorkManager does not retry it.
 */
package com.draronor.core.service.jobservice

import android.content.Context
import androidx.core.content.edit
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.draronor.core.data.room.dao.StatesAndCountiesDao
import com.draronor.core.data.room.entity.StatesAndCountiesEntity
import com.draronor.core.net.DraroNorMediaRetrofitService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class StateCountyDataWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params), KoinComponent {
    companion object {
        const val TAG = "StateCountyDataWorker"
    }

    private val hsMediaRetrofitService: DraroNorMediaRetrofitService by inject()
    private val statesAndCountiesDao: StatesAndCountiesDao by inject()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        //fire off the network call to get the assets.
        val prefs = applicationContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val stateAndCountyURL = prefs.getString("PREF_US_STATES_COUNTIES_URL", null)
        // With no saved URL the worker finishes at once with success and downloads nothing.
        stateAndCountyURL ?: return@withContext Result.success()

        runCatching {
            val statesAndCountiesCall = hsMediaRetrofitService.getStatesAndCounties(stateAndCountyURL)
            // execute() blocks the thread, which works here because the whole body already runs on
            // Dispatchers.IO.
            val response = statesAndCountiesCall.execute()
            // A non-success response or a null body writes nothing and leaves the flag unset.
            if(response.isSuccessful) {
                val stateAndCountyResponseBody = response.body()
                stateAndCountyResponseBody?.let { stateAndCountyData ->
                    // Ids follow the order of the list, so a new download replaces the rows.
                    val statesAndCountiesEntityList = stateAndCountyData.mapIndexed { index, stateAndCountyItemData ->
                        val countiesList = stateAndCountyItemData.counties.map {
                            it.name
                        }
                        // For example, the third state in the response gets id 3.
                        StatesAndCountiesEntity(
                            id = index + 1,
                            stateAbbr = stateAndCountyItemData.stateAbbr,
                            stateName = stateAndCountyItemData.stateName,
                            counties = countiesList
                        )
                    }
                    statesAndCountiesDao.insertAll(ArrayList(statesAndCountiesEntityList))
                    // The flag is set only after insertAll returns without throwing.
                    prefs.edit {
                        putBoolean("hasStateAndCountyData", true)
                    }
                }
            }
        }.onFailure {
            // Exceptions from the call, the parsing or the insert end up here and are only logged.
            Timber.d(it)
        }
        Result.success()
    }
}
