/*
 * Loads weapon catalogue data into local storage in two passes, first from a bundled weapons.json
 * asset and then from an authorized HTTP GET, and sends each payload through the same parser. The
 * parser reads a "weapons" object keyed by category name and an optional "locker" array. It writes
 * each category, its subtypes and the locker entries through WeaponsDBORM. The network payload is
 * applied after the asset payload, so its update calls come last. Read, network and parse failures
 * are logged with Timber and swallowed, so the caller learns of a problem only when the Context is
 * gone.
 */
package com.draronor.core.task

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.legacy.weapons.WeaponsDBORM
import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds no data of its own between calls; each lockAndLoad run re-reads the asset and re-fetches
 * from the network.
 */
class WeaponsTask(context: Context) {

    /**
     * A WeakReference does not keep the Context from being garbage-collected, which is why every
     * entry point must first check that get() still returns a Context.
     */
    private val mContext: WeakReference<Context?> = WeakReference(context)

    /**
     * Runs synchronously and makes a blocking network call, so it must run off the Android main
     * thread. It returns false only when the Context has been collected, and returns true
     * otherwise even if both the asset and the network step produced nothing.
     */
    fun lockAndLoad(): Boolean {
        val context = mContext.get() ?: return false

        // A null asset result, such as from a missing file, skips only the asset pass; the network
        // fetch below still runs.
        val asset = loadJSONFromAsset(context)
        if (asset != null) {
            process(context, asset)
        }

        // The network response runs through the same parser as the asset, so both sources must
        // share one JSON shape.
        val response = httpGetWeapons(context)
        if (response != null) {
            process(context, response)
        }

        return true
    }

    /**
     * Reads the asset into a byte array sized by available() and decodes it as UTF-8. It returns
     * null when opening or reading throws an IOException.
     */
    private fun loadJSONFromAsset(context: Context): String? {
        var json: String? = null
        try {
            // AssetManager.open throws an IOException when the file is absent; that exception is
            // caught below and the method returns null.
            val `is` = context.assets.open("weapons.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            Timber.e(ex)
        }
        return json
    }

    /**
     * Returns the raw response body on an HTTP success status. It returns null for a non-success
     * status or for any thrown exception, and in both cases the exception is logged.
     */
    private fun httpGetWeapons(context: Context): String? {
        var result: String? = null
        try {
            // Both credentials come from the private "sync_file" preferences. An absent key yields
            // the empty-string default, so the !! assertions do not fail merely because nothing
            // has been stored yet.
            val prefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val csrf = prefs.getString("csrf", "")!!
            val utma = prefs.getString("sessionid", "")!!

            // The value stored under "sessionid" and the csrf value are passed to
            // HttpClient.getAuthorized in that order.
            val client = HttpClient.getAuthorized(utma, csrf)

            val request = Request.Builder()
                .url("https://v3.backend.example/api/v2/weapons")
                .build()

            val call = client.newCall(request)
            // FirebasePerfOkHttpClient.execute runs the OkHttp call synchronously while recording
            // it for Firebase Performance Monitoring.
            val response = FirebasePerfOkHttpClient.execute(call)
            // A non-2xx status is turned into an HSNetworkErrorException that carries the status
            // code and the error body, and the catch block below handles it like any other
            // failure.
            if (!response.isSuccessful) {
                val msg = response.body?.string()
                throw HSNetworkErrorException(response.code, msg)
            }
            // An OkHttp response body can be consumed only once, so the string is read a single
            // time here.
            result = response.body!!.string()
        } catch (ex: Exception) {
            // The log message depends on the exception type. An UnknownHostException logs
            // "failed."; any type other than the timeout, SSL, unknown-host and
            // HSNetworkErrorException types logs "failed unexpectedly."; the remaining cases keep
            // the initial message.
            var level = "Fetching weapons was unsuccessful."
            if (ex is SocketTimeoutException ||
                ex is SSLPeerUnverifiedException) {
                level = "Fetching weapons was unsuccessful."
            } else if (ex is UnknownHostException) {
                level = "Fetching weapons failed."
            } else if (ex !is HSNetworkErrorException) {
                level = "Fetching weapons failed unexpectedly."
            }
            Timber.e(ex, level)
        }

        return result
    }

    /**
     * Parses the payload and then writes to the database only if a "weapons" object was found.
     * Parse errors and write errors are caught in separate try blocks, so a malformed payload
     * never opens the database.
     */
    private fun process(context: Context, strResponse: String) {
        var weapons: JSONObject? = null
        var locker: JSONArray? = null
        try {
            // An empty string becomes an empty JSONObject instead of a parse error. It has no
            // "weapons" key, so nothing is written.
            val response = if (strResponse.isNotEmpty()) {
                JSONObject(strResponse)
            } else {
                JSONObject()
            }

            // If "weapons" exists but is not an object, getJSONObject throws; the outer catch then
            // skips the locker parsing as well, and weapons stays null.
            if (response.has("weapons")) {
                weapons = response.getJSONObject("weapons")
            }

            // isNull also excludes an explicit JSON null. A locker value that is not an array is
            // logged at debug level only, so the weapons are still written without locker entries.
            if (response.has("locker") && !response.isNull("locker")) {
                try {
                    locker = response.getJSONArray("locker")
                } catch (ex: JSONException) {
                    Timber.d(ex)
                }
            }
        } catch (ex: JSONException) {
            Timber.e(ex)
        }

        // The locker is written only inside this block, so a payload that has "locker" but no
        // "weapons" writes nothing at all.
        if (weapons != null) {
            // The database handle opened here is released in the finally clause below, on success
            // or on failure.
            val dataBackEnd = WeaponsDBORM(context).open()

            // One try block covers every category and the locker. A missing field in, say, "Rifle"
            // aborts the Rifle subtypes and every later category and locker entry, while update
            // calls already made for Spear, Shotgun and Bow stand.
            try {
                // Only the nine category keys checked in this block are processed, matched
                // case-sensitively; any other key in "weapons" is ignored.
                if (weapons.has("Spear")) {
                    val spear = weapons.getJSONObject("Spear")
                    // The parent row is updated before "subtypes" is read, so a category with no
                    // subtypes array still gets its parent written before the exception aborts the
                    // block.
                    dataBackEnd.updateParentWeapons(
                        spear.getString("id"),
                        spear.getString("name"),
                        spear.getString("image"))

                    val spearSubTypeArray = spear.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        // Mapping trace: a subtype {"id":"7","weapon_type_id":"2"} under a
                        // category with "id" "2" sets weaponId "2", weaponTypeId "7" and
                        // weaponSubtypeId "2", exactly as assigned here.
                        data.weaponId = spear.getString("id")
                        data.weaponTypeName = spear.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Shotgun repeats the Spear steps: the parent is updated, then each subtype is
                // written with the parent's id and name.
                if (weapons.has("Shotgun")) {
                    val shotgun = weapons.getJSONObject("Shotgun")
                    dataBackEnd.updateParentWeapons(
                        shotgun.getString("id"),
                        shotgun.getString("name"),
                        shotgun.getString("image"))

                    val spearSubTypeArray = shotgun.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = shotgun.getString("id")
                        data.weaponTypeName = shotgun.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Bow is checked separately from "Traditional Bow" below, and the two keys do not
                // match each other.
                if (weapons.has("Bow")) {
                    val bow = weapons.getJSONObject("Bow")
                    dataBackEnd.updateParentWeapons(
                        bow.getString("id"),
                        bow.getString("name"),
                        bow.getString("image"))

                    val spearSubTypeArray = bow.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = bow.getString("id")
                        data.weaponTypeName = bow.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Rifle uses the same parent-then-subtypes order and the same field mapping as
                // Spear.
                if (weapons.has("Rifle")) {
                    val rifle = weapons.getJSONObject("Rifle")
                    dataBackEnd.updateParentWeapons(
                        rifle.getString("id"),
                        rifle.getString("name"),
                        rifle.getString("image"))

                    val spearSubTypeArray = rifle.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = rifle.getString("id")
                        data.weaponTypeName = rifle.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Handgun uses the same order and mapping; any getString on a missing key throws
                // and ends the whole block.
                if (weapons.has("Handgun")) {
                    val handgun = weapons.getJSONObject("Handgun")
                    dataBackEnd.updateParentWeapons(
                        handgun.getString("id"),
                        handgun.getString("name"),
                        handgun.getString("image"))

                    val spearSubTypeArray = handgun.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = handgun.getString("id")
                        data.weaponTypeName = handgun.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Knife follows the same pattern; a subtypes array of length 0 updates only the
                // parent row.
                if (weapons.has("Knife")) {
                    val knife = weapons.getJSONObject("Knife")
                    dataBackEnd.updateParentWeapons(
                        knife.getString("id"),
                        knife.getString("name"),
                        knife.getString("image"))

                    val spearSubTypeArray = knife.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = knife.getString("id")
                        data.weaponTypeName = knife.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // The JSON key contains a space and must match "Traditional Bow" exactly.
                if (weapons.has("Traditional Bow")) {
                    val tradBow = weapons.getJSONObject("Traditional Bow")
                    dataBackEnd.updateParentWeapons(
                        tradBow.getString("id"),
                        tradBow.getString("name"),
                        tradBow.getString("image"))

                    val spearSubTypeArray = tradBow.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = tradBow.getString("id")
                        data.weaponTypeName = tradBow.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Crossbow follows the same parent-then-subtypes order.
                if (weapons.has("Crossbow")) {
                    val crossbow = weapons.getJSONObject("Crossbow")
                    dataBackEnd.updateParentWeapons(
                        crossbow.getString("id"),
                        crossbow.getString("name"),
                        crossbow.getString("image"))

                    val spearSubTypeArray = crossbow.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = crossbow.getString("id")
                        data.weaponTypeName = crossbow.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Muzzleloader is the last category, so it is the one skipped by a failure in any
                // earlier category.
                if (weapons.has("Muzzleloader")) {
                    val muzzleloader = weapons.getJSONObject("Muzzleloader")
                    dataBackEnd.updateParentWeapons(
                        muzzleloader.getString("id"),
                        muzzleloader.getString("name"),
                        muzzleloader.getString("image"))

                    val spearSubTypeArray = muzzleloader.getJSONArray("subtypes")
                    val spearSubTypeCount = spearSubTypeArray.length()
                    for (i in 0 until spearSubTypeCount) {
                        val weaponSubType = spearSubTypeArray.getJSONObject(i)

                        val data = WeaponsModel()
                        data.weaponId = muzzleloader.getString("id")
                        data.weaponTypeName = muzzleloader.getString("name")
                        data.weaponTypeId = weaponSubType.getString("id")
                        data.weaponSubtypeName = weaponSubType.getString("name")
                        data.weaponSubtypeImageUrl = weaponSubType.getString("image")
                        data.weaponSubtypeId = weaponSubType.getString("weapon_type_id")
                        dataBackEnd.updateWeaponSubType(data)
                    }
                }

                // Locker entries are processed after every category. Each entry must carry all
                // eight fields read below, or getString throws and the remaining entries are
                // skipped.
                if (locker != null &&
                    locker.length() > 0) {
                    for (i in 0 until locker.length()) {
                        val data = WeaponsModel()
                        val weaponAsset = locker.getJSONObject(i)
                        data.weaponSubtypeId = weaponAsset.getString("weapon_subtype_id")
                        data.description = weaponAsset.getString("description")
                        data.weaponSubtypeImageUrl = weaponAsset.getString("image")
                        data.profileId = weaponAsset.getString("profile_id")
                        data.weaponSubtypeName = weaponAsset.getString("subtype")
                        data.weaponTypeId = weaponAsset.getString("weapon_type_id")
                        data.weaponTypeName = weaponAsset.getString("type")
                        // The locker entry's own "id" goes into weaponId, while its
                        // "weapon_subtype_id" and "weapon_type_id" fill the subtype and type ids.
                        data.weaponId = weaponAsset.getString("id")

                        dataBackEnd.updateLocker(data)
                    }
                }
            } catch (ex: Exception) {
                // A JSON error or a database error in any category or locker entry ends up here
                // and is only logged.
                Timber.e(ex)
            } finally {
                // Closing in finally releases the handle opened above even when a category or
                // locker entry threw part way through.
                dataBackEnd.close()
            }
        }
    }
}
