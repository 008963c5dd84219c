/*
 * Acts as a second user of the backend over plain HTTP, so a test can create server-side state
 * that the phone under test later receives. Construction starts the backend, registers the account
 * and logs it in. It keeps the session cookie, which every later get and post sends, so the
 * constructor must finish before any other call. sync and share build on post, which form-encodes
 * a map of fields and parses the JSON answer.
 */
package com.draronor.core.home

import com.draronor.stubs.backend.BackendServer
import com.draronor.core.data.model.ext.HuntAreaExt
import com.google.android.gms.maps.model.LatLng
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Another install talking to the backend replacement as the app's API does (register, log in,
 * sync hunt areas, share): the server's side of what the phone under test receives.
 */
class OtherDevice(val email: String, password: String = "secret-2") {

    private val client = OkHttpClient()
    /**
     * The session's Cookie header value. The register call in init is still sent with it empty;
     * the login below fills it.
     */
    private var cookie = ""

    init {
        BackendServer.start()
        // Registration runs before login and its answer is not checked; only the login below has
        // to report ok.
        post("api/v2/user/register", mapOf("email" to email, "passhash" to password))
        val request = Request.Builder().url("$API/api/v2/user/authenticate")
            .post(form(mapOf("email" to email, "passhash" to password, "device_uid" to "other-device", "push_token" to "")))
            .build()
        client.newCall(request).execute().use { response ->
            cookie = response.headers("Set-Cookie").joinToString("; ") { it.substringBefore(';') }
            // Construction fails, naming the email, unless the body's status is ok. A missing body
            // throws at the !!.
            check(JSONObject(response.body!!.string()).getString("status") == "ok") { "login of $email failed" }
        }
    }

    /** Posts [areas] to the sync endpoint; returns the hunt areas the server answers with. */
    fun sync(vararg areas: JSONObject): JSONArray =
        post("api/v2/huntarea/sync", mapOf("huntareas" to JSONArray(areas.toList()).toString())).getJSONArray("huntareas")

    /** A new hunt area as the app on that phone sends it. */
    fun newArea(name: String, lat: Double, lon: Double): JSONObject =
        HuntAreaExt("0", "other-device", "0").apply {
            this.name = name
            location = LatLng(lat, lon)
        }.toJSON()

    /**
     * Shares an area, given by its server id, with another account's email at the given rank
     * (member by default). The server's answer is returned unchecked.
     */
    fun share(huntAreaId: String, toEmail: String, rank: String = "member"): JSONObject =
        post("api/v2/huntarea/share", mapOf("huntarea_id" to huntAreaId, "email" to toEmail, "rank" to rank))

    /**
     * Sends an authenticated GET for a path relative to the API root. The whole body is parsed as
     * one JSON object, so a non-JSON answer throws.
     */
    fun get(path: String): JSONObject =
        client.newCall(Request.Builder().url("$API/$path").header("Cookie", cookie).build()).execute().use { JSONObject(it.body!!.string()) }

    fun post(path: String, fields: Map<String, String>): JSONObject {
        val request = Request.Builder().url("$API/$path").header("Cookie", cookie).post(form(fields)).build()
        return client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    private fun form(fields: Map<String, String>) =
        FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build()

    private companion object {
        const val API = "https://v3.backend.example"
    }
}
