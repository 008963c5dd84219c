/*
 * parse(Intent) hands the intent's data to parse(Uri). That reduces the link to path segments with
 * linkSegments, takes the first as the action and the second as its argument, and maps the action
 * to one DeepLink value. Actions without an argument always map; those that need one give null
 * without it.
 */
package com.draronor.core.providers

import android.content.Intent
import android.net.Uri
import com.draronor.core.constants.DeeplinkConstants

/**
 * Reads the app's deep links (the paths of DeeplinkConstants) for the home screen, which acts on
 * them.
 *
 * A link names its action by its first path segment, after an optional "dl" or "dl2" segment of
 * the smart link host: https://smart.link/dl/share_huntarea/<guid>?name=<hunt area name>. In a
 * link of the app's own scheme the host is the first segment: <scheme>://maptype/<label>. An
 * argument is the segment after the action or the query parameter named below.
 */
class DeepLinkProvider {

    /**
     * Each value is one action for the home screen; the object cases carry no data.
     */
    sealed class DeepLink {
        /** Open the map on a map object list: harvests, sightings, trail-cams or stand-reservations. */
        data class MapContext(val context: String?) : DeepLink()
        /** Open the map with the map type of this label key (query "type"). */
        data class MapType(val labelKey: String) : DeepLink()
        object BuyPro : DeepLink()
        object WeatherOverlay : DeepLink()
        object CreateHuntArea : DeepLink()
        /** Share the current hunt area, or the one with this id (query "id"). */
        data class ShareHuntArea(val huntAreaId: String?) : DeepLink()
        /** Join the hunt area someone shared (query "guid", name in query "name"). */
        data class JoinHuntArea(val guid: String, val huntAreaName: String) : DeepLink()
        /** Show a map object someone shared (query "uuid"). */
        data class ShareMapObject(val objectUuid: String) : DeepLink()
        object StartTrial : DeepLink()
        object WhitetailForecast : DeepLink()
    }

    fun parse(intent: Intent?): DeepLink? = parse(intent?.data)

    /**
     * Null for a link that is none of ours or lacks the argument its action needs.
     */
    fun parse(uri: Uri?): DeepLink? {
        uri ?: return null
        val segments = linkSegments(uri)
        val action = segments.firstOrNull() ?: return null
        val argument = segments.getOrNull(1)
        // A path segment wins over the query parameter, and a blank query value counts as missing;
        // the action's query name is only the fallback.
        fun argument(queryName: String): String? =
            argument ?: uri.getQueryParameter(queryName)?.takeIf { it.isNotBlank() }

        return when (action) {
            // MapContext and ShareHuntArea map even without an argument, carrying null.
            DeeplinkConstants.DEEPLINK_MAP_CONTEXT_PATH -> DeepLink.MapContext(argument("context"))
            DeeplinkConstants.DEEPLINK_MAPTYPE_PATH -> argument("type")?.let { DeepLink.MapType(it) }
            DeeplinkConstants.DEEPLINK_BUY_PRO_PATH -> DeepLink.BuyPro
            DeeplinkConstants.DEEPLINK_WEATHER_OVERLAY_PATH -> DeepLink.WeatherOverlay
            DeeplinkConstants.DEEPLINK_CREATE_HA_PATH -> DeepLink.CreateHuntArea
            DeeplinkConstants.DEEPLINK_SHARE_HA_PATH -> DeepLink.ShareHuntArea(argument("id"))
            // Only the guid can come from the path; the name is read from the query alone and
            // defaults to an empty string.
            DeeplinkConstants.DEEPLINK_JOIN_HA_PATH -> argument("guid")?.let { guid ->
                DeepLink.JoinHuntArea(guid, uri.getQueryParameter("name") ?: "")
            }
            DeeplinkConstants.DEEPLINK_SHARE_MAP_OBJECT_PATH -> argument("uuid")?.let { DeepLink.ShareMapObject(it) }
            DeeplinkConstants.DEEPLINK_START_TRIAL -> DeepLink.StartTrial
            DeeplinkConstants.DEEPLINK_WHITETAIL_FORECAST -> DeepLink.WhitetailForecast
            else -> null
        }
    }

    /**
     * The path segments that carry the action, without the smart link's "dl"/"dl2" segment.
     */
    private fun linkSegments(uri: Uri): List<String> {
        val isWebLink = uri.scheme == "http" || uri.scheme == "https"
        // Web links, and links of other schemes with no host, keep the host out of the segments.
        val segments = if (isWebLink || uri.host.isNullOrEmpty()) {
            uri.pathSegments
        } else {
            listOf(uri.host!!) + uri.pathSegments
        }
        val first = segments.firstOrNull()
        // Only one leading "dl" or "dl2" is dropped; either one later in the path stays an
        // ordinary segment.
        return if (first == DeeplinkConstants.DEEPLINK_PATH_DL || first == DeeplinkConstants.DEEPLINK_PATH_DL2) {
            segments.drop(1)
        } else {
            segments
        }
    }
}
