/*
 * Robolectric tests that run the app's WorkManager workers in this process against BackendServer.
 * They check each worker's effect through the server's request counts, preferences and the
 * databases. Database and DAO calls go through offMain, which runs them on a separate thread and
 * blocks until they return. The first test follows the startup jobs, including the
 * states-and-counties fetch that becomes possible once phone-home has stored its address. The
 * second cuts network access with proxy properties to test the weapons worker offline and then
 * refreshes it twice online.
 */
package com.draronor.core.settings

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.draronor.core.data.legacy.weapons.WeaponsDBORM
import com.draronor.core.data.room.dao.EventDao
import com.draronor.core.data.room.dao.StatesAndCountiesDao
import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate
import com.draronor.core.net.HttpClient
import com.draronor.core.repository.EventRepository
import com.draronor.core.service.jobservice.HSGetWeaponWorker
import com.draronor.start.Session
import com.draronor.start.Session.waitFor
import com.draronor.core.worker.EventUploadWorker
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(AppTestRunner::class)
class WorkersTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call creates a new single-thread executor and blocks on the Future. An exception in the
     * block is rethrown by get() wrapped in an ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun theWorkersTheStartQueuesFinishAgainstTheServer() {
        Session.loggedInWithHuntArea("workers1@example.com", "", null)
        val server = BackendServer.start()
        Session.online()
        val koin = GlobalContext.get()
        val work = WorkManager.getInstance(app)
        // A behaviour event is stored first, so the upload worker has an event to send.
        offMain { koin.get<EventRepository>().insertBehaviorEvent("app_login") }
        // The start's jobs, queued as the application queues them, now that WorkManager runs in this process.
        work.enqueue(OneTimeWorkRequest.Builder(EventUploadWorker::class.java).build())
        koin.get<WorkManagerTaskDelegate>().startAppStartupJobs()

        // Reads the state of the first work item under a unique name, or null when none is queued.
        val state = { name: String -> work.getWorkInfosForUniqueWork(name).get().firstOrNull()?.state }
        assertTrue(waitFor(30) { state("HSPhoneHomeWorker") == WorkInfo.State.SUCCEEDED })
        val prefs = app.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // Phone-home must have stored the states-and-counties address that the backend returned.
        assertEquals("https://media.backend.example/assets/v3/us_states_counties.json", prefs.getString("PREF_US_STATES_COUNTIES_URL", null))
        // The upload counts as done only when the log endpoint was hit and no event is left
        // unuploaded.
        assertTrue(waitFor(30) { server.requestCount("api/v4/report/log") >= 1 && offMain { koin.get<EventDao>().selectNotUploaded() }.isEmpty() })
        assertTrue(waitFor(30) { server.requestCount("api/v2/weapons") >= 1 })
        assertTrue(offMain { WeaponsDBORM(app).open().weapons }.isNotEmpty())

        // The next start queues the states and counties again, now that phone-home gave their address.
        koin.get<WorkManagerTaskDelegate>().fetchUSStateCountyData(work)
        assertTrue(waitFor(30) { prefs.getBoolean("hasStateAndCountyData", false) })
        // The DAO's flow is read once with first(), and its first emission must hold data.
        assertTrue(offMain { runBlocking { koin.get<StatesAndCountiesDao>().getStatesAndCounties().first() } }.isNotEmpty())
    }

    @Test
    fun weaponsAreThereOnAFirstStartOfflineAndKeepTheirTypeNamesWhenRefreshed() {
        // No Session.online() call is made before the offline part.
        Session.loggedInWithHuntArea("workers2@example.com", "", null)
        val server = BackendServer.start()
        val work = WorkManager.getInstance(app)
        // Each refresh enqueues a new one-time weapons request and waits for SUCCEEDED, so even
        // the offline run must end in success.
        fun refresh() {
            val request = OneTimeWorkRequest.Builder(HSGetWeaponWorker::class.java).build()
            work.enqueue(request)
            assertTrue(waitFor(30) { work.getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED })
        }
        // Offline: the open connections are gone and every new one fails at a proxy that is not there.
        val fetched = server.requestCount("api/v2/weapons")
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        HttpClient.PUBLIC.connectionPool.evictAll()
        try {
            refresh()
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
        assertEquals(fetched, server.requestCount("api/v2/weapons"))
        // Offline, the stored weapons must still include the "Spear" type name.
        assertTrue(offMain { WeaponsDBORM(app).open().weapons }.any { it.weaponTypeName == "Spear" })

        // Online, the server's catalogue is written over the stored one, twice.
        refresh()
        refresh()
        // At least two more weapons requests reached the server, one per online refresh.
        assertTrue(server.requestCount("api/v2/weapons") >= fetched + 2)
        // The database file is opened read-only and directly, so the check sees the rows the
        // worker wrote, not values mapped by WeaponsDBORM.
        val typesOfAtlatl = SQLiteDatabase.openDatabase(app.getDatabasePath("weapons.db").path, null, SQLiteDatabase.OPEN_READONLY).use {
            it.rawQuery("SELECT TYPE_NAME FROM weapons WHERE SUBTYPE_NAME = ?", arrayOf("Atlatl")).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
            }
        }
        // Exactly one Atlatl row, still of type "Spear". Two refreshes neither duplicate the row
        // nor change its type name.
        assertEquals(listOf("Spear"), typesOfAtlatl)
    }
}
