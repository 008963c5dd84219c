/*
 * phoneHomeAppInit launches phoneHome without waiting. phoneHome calls fetch, which runs the
 * request with the stored session, then writes the answer in order. storePreferences copies the
 * typed keys into "sync_file", and storeMapItems compares map versions before rewriting the map
 * types through toEntity. The SKU, featured content and weather lists then go to their
 * repositories. Nothing is written when the request fails, and the returned message id comes from
 * the fresh answer.
 */
package com.draronor.core.task

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draronor.core.constants.PhonehomeConstants
import com.draronor.core.data.gson.phonehome.ActiveSkuModel
import com.draronor.core.data.model.maps.MapItem
import com.draronor.core.data.model.maps.ZRange
import com.draronor.core.data.room.entity.FeaturedContentEntity
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.room.entity.WeatherOverlayEntity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient
import com.draronor.core.repository.FeaturedContentRepository
import com.draronor.core.repository.MapItemsRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.repository.WeatherOverlayRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Phone home: asks the server for the app's run-time configuration and stores it where the rest
 * of the app reads it.
 *
 * The answer is one JSON object. Its keys are the "sync_file" preference names the app reads
 * (service URLs and templates, feature switches, the phone-home message); each is stored with the
 * type its readers expect, a JSON null removes it and an absent key leaves it as it is.
 * "map_items" is the list of map types (MapItem), stored in the map items table when
 * PREF_MAPS_VERSION differs from the stored one or the table is empty. "active_skus" lists the
 * store products of each subscription (ActiveSkuModel), handed to the SubscriptionRepository.
 * "featured_content" is home's featured list and store card (FeaturedContentEntity), stored in
 * place of the last one. "weather_overlays" lists the map's weather layers (WeatherOverlayEntity),
 * stored in place of the last ones with their default layers selected.
 */
class PhoneHomeTask(context: Context) : KoinComponent {

    /**
     * The application context is kept because phoneHomeAppInit's coroutine can outlive the caller;
     * the given context is the fallback.
     */
    private val appContext: Context = context.applicationContext ?: context

    /**
     * Resolved through Koin on first use, so Koin must be started before an answer is stored.
     */
    private val mapItemsRepository: MapItemsRepository by inject()
    private val subscriptionRepository: SubscriptionRepository by inject()
    private val featuredContentRepository: FeaturedContentRepository by inject()
    private val weatherOverlayRepository: WeatherOverlayRepository by inject()

    private val gson = Gson()

    /**
     * Runs phone home in the background at app start, so the configuration is there as soon as
     * the network allows, without waiting for the scheduled worker.
     */
    fun phoneHomeAppInit() {
        // A new scope for each call, tied to no lifecycle; the catch keeps a failure from crashing
        // the app and only logs it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                phoneHome()
            } catch (e: Exception) {
                Timber.e(e, "Phone home at app start failed.")
            }
        }
    }

    /**
     * Returns the PHONE_HOME_ID of the answer: the id of the message to show the user, 0 when
     * there is none or the call failed.
     */
    suspend fun phoneHome(): Int = withContext(Dispatchers.IO) {
        // A failed fetch returns 0 before anything is stored.
        val response = fetch() ?: return@withContext 0
        val prefs = appContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // One try covers every step, so an exception skips the steps after it. For example, bad
        // active_skus JSON leaves featured content and weather overlays untouched, while
        // preferences and map items are already stored.
        try {
            storePreferences(prefs, response)
            storeMapItems(prefs, response)
            response.optJSONArray(ACTIVE_SKUS)?.let {
                subscriptionRepository.setActiveSkus(gson.fromJson(it.toString(), Array<ActiveSkuModel>::class.java))
            }
            response.optJSONArray(FEATURED_CONTENT)?.let {
                featuredContentRepository.refreshFeaturedContent(gson.fromJson(it.toString(), Array<FeaturedContentEntity>::class.java).toList())
            }
            // An empty list still deletes every overlay before the default ones are reset.
            response.optJSONArray(WEATHER_OVERLAYS)?.let { overlays ->
                weatherOverlayRepository.deleteFromDatabase()
                gson.fromJson(overlays.toString(), Array<WeatherOverlayEntity>::class.java).forEach { weatherOverlayRepository.addOverlayToDatabase(it) }
                weatherOverlayRepository.resetToDefaultOverlays()
            }
        } catch (e: Exception) {
            Timber.e(e, "${PhonehomeConstants.TAG}: could not store the answer.")
        }
        // Read from the answer, not from the preferences; a missing key gives 0.
        response.optInt(PhonehomeConstants.PREF_PHONE_HOME_ID, 0)
    }

    /**
     * The answer as JSON, or null on any failure (logged).
     */
    private fun fetch(): JSONObject? {
        return try {
            val prefs = appContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            // Without a stored session the empty values make the interceptor send no Cookie, so
            // the call goes out logged out.
            val client = HttpClient.getAuthorized(prefs.getString("sessionid", ""), prefs.getString("csrf", ""))
            val request = Request.Builder()
                .url("$PHONE_HOME_URL?app_type=2&appversion=569")
                .build()
            // A blocking call, run on the IO dispatcher of phoneHome. The Firebase Performance
            // wrapper records the call's metrics, and use closes the response.
            FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful) {
                    // The body is read first so the server's error text becomes the exception
                    // message; the catch below turns it into null.
                    throw HSNetworkErrorException(response.code, body)
                }
                // A missing body gives an empty string, which JSONObject rejects, so it also ends
                // as null; so does any body that is not a JSON object.
                JSONObject(body ?: "")
            }
        } catch (e: Exception) {
            Timber.e(e, "${PhonehomeConstants.TAG}: phone home failed.")
            null
        }
    }

    private fun storePreferences(prefs: SharedPreferences, response: JSONObject) {
        // Read before editing, so the comparison below is against the value from the previous
        // answer.
        val previousPromoUrl = prefs.getString(PhonehomeConstants.PREF_PROMO_MATERIAL_URL, null)
        val editor = prefs.edit()

        // getString turns a number into its text, and getBoolean accepts "true" or "false"
        // strings. A value getInt cannot read throws before apply, so none of this answer's
        // preferences are saved.
        STRING_KEYS.filter { response.has(it) }.forEach { key ->
            if (response.isNull(key)) editor.remove(key) else editor.putString(key, response.getString(key))
        }
        BOOLEAN_KEYS.filter { response.has(it) }.forEach { key ->
            if (response.isNull(key)) editor.remove(key) else editor.putBoolean(key, response.getBoolean(key))
        }
        INT_KEYS.filter { response.has(it) }.forEach { key ->
            if (response.isNull(key)) editor.remove(key) else editor.putInt(key, response.getInt(key))
        }

        // A new promotional material URL makes the promo delegate fetch again before its daily
        // refresh is due.
        if (response.has(PhonehomeConstants.PREF_PROMO_MATERIAL_URL)) {
            val promoUrl = response.optString(PhonehomeConstants.PREF_PROMO_MATERIAL_URL, "")
            // Example: stored "a" with answer "a" gives false, and answer "b" gives true; with
            // nothing stored, an empty answer gives false.
            editor.putBoolean(PhonehomeConstants.PREF_IS_NEW_PROMO_URL, promoUrl != (previousPromoUrl ?: ""))
        }
        editor.apply()
    }

    private suspend fun storeMapItems(prefs: SharedPreferences, response: JSONObject) {
        val mapItemsJson: JSONArray = response.optJSONArray(MAP_ITEMS) ?: return

        // isNull is true for a missing key as well as a JSON null, so either gives a null version.
        val version = if (response.isNull(PhonehomeConstants.PREF_MAPS_VERSION)) {
            null
        } else {
            response.optString(PhonehomeConstants.PREF_MAPS_VERSION)
        }
        // PREF_MAPS_VERSION is not among the keys storePreferences writes, so this is still the
        // version of the last stored map items.
        val storedVersion = prefs.getString(PhonehomeConstants.PREF_MAPS_VERSION, null)
        // Example: stored "7", answer "7" and a filled table skip the rewrite; answer "8", an
        // empty table or no version rewrites it.
        if (version != null && version == storedVersion && mapItemsRepository.getMapItems().isNotEmpty()) {
            return
        }

        val type = object : TypeToken<List<MapItem>>() {}.type
        val mapItems: List<MapItem> = gson.fromJson(mapItemsJson.toString(), type) ?: emptyList()
        // Ids are 1-based positions in the server's list, and skipped items leave gaps: of three
        // items, if the second has no zoom range, the ids are 1 and 3.
        val entities = mapItems.mapIndexedNotNull { index, item -> toEntity(index + 1, item) }

        // The table is replaced wholesale; no old row survives a rewrite.
        mapItemsRepository.clearCachedMapItems()
        mapItemsRepository.saveMapItems(entities)
        // Stored last, so a failure before it leaves the old version. A null version removes the
        // preference, so the next answer rewrites again.
        prefs.edit().putString(PhonehomeConstants.PREF_MAPS_VERSION, version).apply()
    }

    /**
     * The row of a map type; ids follow the server's order, so the list keeps it. A map type
     * without a zoom range takes the range its tile layers cover; one with neither is skipped.
     */
    private fun toEntity(id: Int, item: MapItem): MapItemEntity? {
        // Gson leaves absent lists null despite their declared types.
        val tileLayers = item.tileLayers ?: emptyList()
        // Example: an item with no zRange of its own and layers covering 5–12 and 8–16 gets 5–16;
        // an item's own range is used as it is.
        val zRange = item.zRange ?: tileLayers.mapNotNull { it.zRange }.takeIf { it.isNotEmpty() }?.let { ranges ->
            ZRange(ranges.minOf { it.min }, ranges.maxOf { it.max })
        } ?: return null

        // Product ids for which fromInt gives null are dropped rather than failing the row, and
        // params is kept as a JSON string.
        return MapItemEntity(
            id = id,
            title = item.title,
            description = item.description,
            tags = item.tags,
            img = item.img,
            label = item.label,
            promoTag = item.promoTag,
            requiresProductId = (item.requiresProductId ?: emptyList()).mapNotNull { SubscriptionProduct.fromInt(it) },
            isActiveFor = (item.activeProductIds ?: emptyList()).mapNotNull { SubscriptionProduct.fromInt(it) },
            queryUrl = item.queryUrl,
            sdkMapType = item.sdkMapType?.name,
            zRange = zRange,
            tileLayers = tileLayers,
            params = item.params?.let { gson.toJson(it) }
        )
    }

    companion object {
        /**
         * On the main API host, like the other account and sync calls.
         */
        private const val PHONE_HOME_URL = "https://v3.backend.example/api/v2/phonehome"

        private const val MAP_ITEMS = "map_items"
        private const val ACTIVE_SKUS = "active_skus"
        private const val FEATURED_CONTENT = "featured_content"
        private const val WEATHER_OVERLAYS = "weather_overlays"

        /**
         * Each list decides the type a key is stored with. Readers use the matching getter, and
         * SharedPreferences throws ClassCastException when a key is read as another type, so a key
         * must not move between lists.
         */
        private val STRING_KEYS = listOf(
            PhonehomeConstants.PREF_USER_STATE_COUNTY_URL,
            PhonehomeConstants.PREF_US_STATES_COUNTIES_URL,
            PhonehomeConstants.PREF_PROMO_MATERIAL_URL,
            PhonehomeConstants.PREF_PARCEL_SEARCH_URL,
            PhonehomeConstants.PREF_PARCEL_DETAIL_SEARCH_URL,
            PhonehomeConstants.PREF_YOUTUBE_PLAYLIST_URL,
            PhonehomeConstants.PREF_YOUTUBE_TUTORIAL_VIDEO_ID,
            PhonehomeConstants.PREF_WEATHER_URL_PREFIX,
            PhonehomeConstants.PREF_WEATHER_PROMOTIONAL_MATERIAL,
            PhonehomeConstants.PREF_PHONE_HOME_OFFLINE_URL,
            PhonehomeConstants.PREF_PHONE_HOME_MESSAGE,
            PhonehomeConstants.PREF_RTDN_STATUS_PRODUCT,
            PhonehomeConstants.PREF_RTDN_MESSAGE,
            PhonehomeConstants.PREF_SUBSCRIPTION_EXPIRATION_DATE,
            "parcelprovider",
            "parcelqueryurl",
            "parceltileurl",
            "dai url",
            "PREF_PLANET_URL",
            "PREF_PLANET_OVERLAY",
            "PREF_PLANET_TITLE",
            "PREF_PLANET_DESCRIPTION"
        )

        private val BOOLEAN_KEYS = listOf(
            PhonehomeConstants.PREF_IS_ECOMM_STORE_LIVE,
            PhonehomeConstants.PREF_PHONE_HOME_DO_SHOW,
            "PREF_PARCEL_FREE_TIER_DISABLED"
        )

        private val INT_KEYS = listOf(
            PhonehomeConstants.PREF_PHONE_HOME_ID,
            PhonehomeConstants.PREF_LAST_RTDN_STATUS,
            PhonehomeConstants.PREF_AUTOSYNC_STATUS,
            PhonehomeConstants.PREF_AUTOSYNC_DELAY_SECONDS,
            PhonehomeConstants.PREF_AUTOSYNC_DEBOUNCE_SECONDS
        )
    }
}
