package com.draronor.core.weather

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.core.os.bundleOf
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * A user registered and logged in on the backend replacement, stored as the app stores a login
 * (AuthorizationDelegate.persistLoginData, as UserAuthenticateWorker does with the server's answer),
 * with one hunt area in focus (HuntAreaRepository).
 */
object LoggedIn {

    fun withHuntArea(email: String, name: String, at: LatLng?, logins: Int = 1): HuntAreaExt? {
        BackendServer.start()
        post("api/v2/user/register", "email" to email, "passhash" to "secret-1")
        repeat(logins - 1) { post("api/v2/user/authenticate", "email" to email, "passhash" to "secret-1") }
        val auth = post("api/v2/user/authenticate", "email" to email, "passhash" to "secret-1")
        val body = com.google.gson.JsonParser.parseString(auth.first).asJsonObject
        val session = auth.second.flatMap { HttpCookie.parse(it) }.first { it.name == "sessionid" }.value
        val userId = body["user_id"].asString
        val koin = GlobalContext.get()
        val delegate = koin.get<AuthorizationDelegate>()
        delegate.persistLoginData(bundleOf(
            "userAuthenticated" to true, "sessionid" to session, "sessionExpires" to System.currentTimeMillis() + 3_600_000,
            "user_email" to email, "user_id" to userId, "csrf" to body["csrftoken"].asString,
            "profile_id" to body["profile_id"].asString, "logged_in_at" to System.currentTimeMillis()
        ))
        if (at == null) return null
        val area = HuntAreaExt("0", "install-1", userId).apply { this.name = name; location = at }
        val db = DraroNorDB(RuntimeEnvironment.getApplication()).writableDatabase
        area.id = HuntAreaExtORM(db).extInsert(userId, area)
        db.close()
        koin.get<HuntAreaRepository>().setCurrentHuntArea(area)
        waitFor { koin.get<HuntAreaRepository>().currentHuntArea().value?.name == name }
        return area
    }

    private fun post(path: String, vararg form: Pair<String, String>): Pair<String, List<String>> {
        val c = URL("https://v3.backend.example/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(form.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray())
        }
        return c.inputStream.bufferedReader().readText() to c.headerFields.filterKeys { it != null && it.equals("Set-Cookie", true) }.values.flatten()
    }

    /**
     * The host's part for WorkManager, as a device gives it: the main process is named after the package (Robolectric
     * leaves it unset, and WorkManager's in-process scheduler then runs nothing), WorkManager belongs to this test's
     * application, and the network is up and validated (the CONNECTED constraint waits for it).
     */
    fun workRunsHere() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName
        if (WorkManagerImpl.getInstance(app).applicationContext !== app) {
            for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
                WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
            WorkManager.initialize(app, Configuration.Builder().build())
        }
        WorkManagerImpl.getInstance(app).schedulers.filterIsInstance<GreedyScheduler>().forEach {
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
        }
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** Idles the main looper until the condition holds (10 s unless told). */
    fun waitFor(seconds: Int = 10, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (condition()) return true
            Thread.sleep(50)
        }
        return condition()
    }
}
