/*
 * Mirrors connectivity changes into the fragment's isOffline flag and refreshes its offline tiles
 * when the network comes or goes. Map and tile work is posted with runOnUiThread, so nothing
 * happens if the fragment has no activity.
 */
package com.draronor.core.fragment.base

import android.net.ConnectivityManager
import android.net.Network

class GoogleMapViewFragmentNetworkCallback(
    private val fragment: GoogleMapViewFragment
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        fragment.isOffline = false
        // On reconnect, the native map type saved before going offline is restored once and then
        // cleared.
        fragment.mapTypeBeforeOfflining?.let {
            fragment.activity?.runOnUiThread {
                fragment.mGoogleMap?.mapType = it
                fragment.mapTypeBeforeOfflining = null
            }
        }
        fragment.activity?.runOnUiThread {
            fragment.sideLoadOfflineTiles()
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        fragment.isOffline = true
        fragment.activity?.runOnUiThread {
            fragment.sideLoadOfflineTiles()
        }
    }
}
