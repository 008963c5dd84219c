package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.draronor.core.R
import com.draronor.core.service.foreground.TraceLineService

/**
 * Listener for opening and closing the trace tool drawer on the map.
 * While the trace service is running, opening the drawer also centers
 * the map view on the latest trace point. The list of trace drawables is
 * updated whenever the trace drawer is opened.
 *
 * @param fragment Fragment which controls the map view.
 */
internal class TraceDrawerToggleListener(private val fragment: HuntMapUIFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flag flips before anything else, so every branch below sees the drawer's new state.
        fragment.pIsTraceDrawerOpen = !fragment.pIsTraceDrawerOpen
        if (fragment.pIsTraceDrawerOpen) {
            // The hide listener is attached again on each open and points back at this listener.
            fragment.requireView().findViewById<TextView>(R.id.bottomBoxTraceHide)
                .setOnClickListener(TraceHideClickListener(this))
            // Refreshes the trace list before the drawer becomes visible, so it never shows stale
            // entries.
            fragment.onTraceLineUpdate()
            fragment.requireView().findViewById<View>(R.id.bottomToolBoxTrace).visibility = RelativeLayout.VISIBLE
            // Centers only while tracing, with at least one point and a ready map. The newest
            // point is the last one in the list.
            if (TraceLineService.IS_SERVICE_RUNNING && (fragment.huntMapData?.traceLine?.size ?: 0) > 0 && fragment.pGoogleMap != null) {
                fragment.pGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLng(fragment.huntMapData!!.traceLine!![fragment.huntMapData!!.traceLine!!.size - 1]))
            }
        } else {
            fragment.requireView().findViewById<View>(R.id.bottomToolBoxTrace).visibility = RelativeLayout.GONE
        }
    }
}
