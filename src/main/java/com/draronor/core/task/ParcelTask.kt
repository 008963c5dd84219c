/*
 * Looks up property information for a map coordinate on a background thread and reports a status
 * message plus the parsed model to a listener. doInBackground reads the session credentials and
 * parcel settings from the "sync_file" preferences. It builds either the configured query URL or
 * the default API URL and parses the reply according to the parcel provider setting. The result
 * string and mModel, both set in the background, are handed to mListener in onPostExecute. Only
 * the first coordinate passed to execute is used.
 */
package com.draronor.core.task

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.util.Installation
import com.draronor.core.net.HttpClient
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Calendar
import kotlin.math.sqrt
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ParcelTask(context: Context, private val mListener: OnActionListener?) :
    AsyncTask<LatLng, Void, String>() {
    /**
     * Written in doInBackground and read in onPostExecute; stays null unless a parcel was parsed.
     */
    private var mModel: ParcelInfoModel? = null
    val mContext: WeakReference<Context>

    init {
        mContext = WeakReference<Context>(context)
    }

    override fun doInBackground(vararg params: LatLng): String? {
        var responseMsg: String? = null
        val noParcel = "Property info is not available for that location."
        // If the context has been cleared, the task ends at once with the communication error
        // message.
        val settings = (mContext.get() ?: return "Error communicating with server").getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val csrf = settings.getString("csrf", "") ?: ""
        val jsessionid = settings.getString("sessionid", "") ?: ""
        try {
            Installation.getUUID(
                mContext.get()!!
            )

            val coords: LatLng = params[0]

            val c: Calendar = Calendar.getInstance()
            val client: OkHttpClient = HttpClient.getAuthorized(jsessionid, csrf)
            val getUrl: String
            val sP = mContext.get()!!.getSharedPreferences(
                "sync_file",
                Context.MODE_PRIVATE
            )
            // Defaults to TS, which selects the JSON-array parser below even when the default URL
            // is queried.
            val parcelProvider = sP.getString("parcelprovider", "TS")
            val parcelQueryUrl =
                sP.getString("parcelqueryurl", null)
            // The custom URL is used only when both the provider and the query URL are stored;
            // placeholders are replaced without URL encoding. Example: at 1,000,000 seconds since
            // 1970, $s becomes 1000.0.
            if (sP.getString("parcelprovider", null) != null && parcelQueryUrl != null) {
                // 1. $x, longitude
                // 2. $y, latitude
                // 3. $s, square root of the seconds since 1970
                getUrl = parcelQueryUrl.replace("\$x", coords.longitude.toString())
                    .replace("\$y", coords.latitude.toString())
                    .replace("\$s", sqrt((c.timeInMillis / 1000).toDouble()).toString())
            } else {
                val paramsForGet = arrayOf(
                    URLEncoder.encode(coords.latitude.toString(), "utf-8"),
                    URLEncoder.encode(coords.longitude.toString(), "utf-8"),
                    URLEncoder.encode(sqrt((c.timeInMillis / 1000).toDouble()).toString(), "utf-8")
                )
                getUrl =
                    String.format("https://v3.service.example/api/v2/gis/parcel?lat=%s&lon=%s&secret=%s&fmt=wkt", *paramsForGet)
            }

            val request: Request = Request.Builder().url(getUrl).build()
            val response: Response = FirebasePerfOkHttpClient.execute(client.newCall(request))

            // Set before parsing, so a later non-JSON failure or a reply without results returns
            // this status line instead of the generic error.
            responseMsg = "Status: " + response.code + " Message: " + response.message
            try {
                val responseString = response.body!!.string()

                // TS replies are a JSON array, and only the first parcel is used. On success the
                // method falls through and returns the status line, not a found message.
                if (parcelProvider == "TS") {
                    val tsJsonData = JSONArray(responseString)
                    if (tsJsonData.length() < 1) {
                        return noParcel
                    }
                    val json = tsJsonData.getJSONObject(0)
                    mModel = ParcelInfoModel(json, "TS")
                } else {
                    val hsJsonData = JSONObject(responseString)
                    // Any status other than ok (case-insensitive) returns the deleted field, or
                    // unknown, joined with the HTTP message.
                    if (!hsJsonData.has("status") || !hsJsonData.getString("status")
                            .equals("ok", ignoreCase = true)
                    ) {
                        val reason: String
                        reason =
                            if (hsJsonData.has("deleted")) hsJsonData.getString("deleted") else "unknown"
                        return reason + ": " + response.message
                    }
                    if (hsJsonData.has("results")) {
                        val parcelArray = hsJsonData.getJSONArray("results")
                        if (parcelArray != null && parcelArray.length() > 0) {
                            val json = parcelArray.getJSONObject(0)
                            mModel = ParcelInfoModel(json)
                            return "Parcel Info found"
                        } else if (parcelArray != null && parcelArray.length() == 0) {
                            return noParcel
                        }
                    }
                }
            } catch (ex1: JSONException) {
                ex1.printStackTrace()
                return "Error fetching parcel data."
            }
        } catch (ex: Exception) {
            // Keeps the status line when the failure happened after a response arrived, so the
            // returned message is never null.
            if (responseMsg == null) responseMsg = "Error communicating with server"
            ex.printStackTrace()
        }
        return responseMsg
    }

    override fun onPostExecute(response_message: String) {
        super.onPostExecute(response_message)
        // The listener receives mModel alongside error messages too; it is null unless a parcel
        // was parsed.
        mListener?.onTaskComplete(response_message, mModel)
    }

    interface OnActionListener {
        fun onTaskComplete(response_message: String?, model: ParcelInfoModel?)
    }

    companion object {
        private const val TAG = "ParcelTask"
    }
}
