/*
 * Fetches up to LIMIT property records inside a map viewport from a remote API and hands them to a
 * callback on the main thread. doInBackground turns two corner points into a polygon query, parses
 * the JSON array reply into TSPPropertyModel objects and returns the list. Any failure is logged
 * and the list holds only what was parsed before it. onPostExecuteCallback must be assigned before
 * the task completes.
 */
package com.draronor.core.task

import android.os.AsyncTask

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.model.tsp.TSPPropertyModel
import com.draronor.core.net.HttpClient

import java.io.IOException

import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class TSPPropertiesTask : AsyncTask<LatLng, Void, ArrayList<TSPPropertyModel>>() {

    companion object {
        const val LIMIT = 50
    }

    var onPostExecuteCallback: (ArrayList<TSPPropertyModel>) -> Boolean = { _ -> null!! }

    override fun onPostExecute(result: ArrayList<TSPPropertyModel>) {
        super.onPostExecute(result)
        onPostExecuteCallback(result)
    }

    override fun doInBackground(vararg params: LatLng): ArrayList<TSPPropertyModel> {
        val output = ArrayList<TSPPropertyModel>()

        try {
            // params must hold the south-west corner first and the north-east corner second; with
            // fewer than two points this throws, and the catch returns an empty list.
            val sw: LatLng = params[0]
            val ne: LatLng = params[1]

            // The viewport is sent as a polygon ring with longitude before latitude, visiting SW,
            // NW, NE, SE and SW again so the ring closes; %20 is the encoded space between each
            // coordinate pair.
            val request = Request.Builder()
                .url(
                    String.format(
                        "https://app.terrastridepro.com/api/v4/property_list/?limit=%d&viewport=%s",
                        LIMIT,
                        "POLYGON((${sw.longitude}%20${sw.latitude},${sw.longitude}%20${ne.latitude},${ne.longitude}%20${ne.latitude},${ne.longitude}%20${sw.latitude},${sw.longitude}%20${sw.latitude}))",
                    )
                )
                .build()

            val response = FirebasePerfOkHttpClient.execute(HttpClient.PUBLIC.newCall(request))
            if (!response.isSuccessful) {
                val mlg = response.body?.string()
                Timber.e(if (mlg.isNullOrEmpty()) "no response" else mlg)
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }

            try {
                // output is filled in place, so a malformed element stops the loop but keeps the
                // models already added.
                val json: JSONArray = JSONArray(response.body!!.string())
                for (ii in 0 until json.length()) {
                    val jso: JSONObject = json.getJSONObject(ii)
                    output.add(TSPPropertyModel(jso))
                }
            } catch (e2: JSONException) {
                Timber.d(e2)
            }
        } catch (e: java.lang.Exception) {
            Timber.d(e)
        }

        return output
    }
}
