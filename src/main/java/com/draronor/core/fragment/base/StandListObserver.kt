/*
 * Observes a list of stands and rebuilds the fragment's reservable stand list from it. The
 * observed value is cast to a list of StandEntity, and a null list is ignored. It first asks the
 * view model to sync the hunt area when a reservable stand marker has no remote id yet. It then
 * joins the fragment's reservable stand markers with the entities by remote id, and the joined
 * rows feed both the list adapter and the fragment's map keyed by marker primary key. Finally it
 * updates the empty label, the manage-stands controls and the item click handler, which moves the
 * camera and opens the stand detail view.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.draronor.core.R
import com.draronor.core.adapter.StandListAdapter
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.StandEntity
import com.draronor.maps.MarkerIconLookup
import timber.log.Timber

class StandListObserver<T> internal constructor(private val fragment: HuntMapUIFragment) : Observer<T> {
    // The Observer for the layout
    override fun onChanged(standsList: T) {
        // The generic type is erased at runtime, so a value that is not a list of StandEntity
        // fails only when its elements are read.
        @Suppress("UNCHECKED_CAST")
        this.onChanged(standsList as List<StandEntity>?)
    }

    fun onChanged(standsList: List<StandEntity>?) {
        if (standsList == null) {
            return
        }
        val standWdList: MutableList<ReservableStandWithMarkerData?> = ArrayList()
        try {
            val markers: List<MarkerModel>? = fragment.huntMapData?.markers
            // If huntMapData or its markers is null, the !! throws, and the catch below logs it
            // and skips the sync check.
            for (marker in markers!!) {
                if (MarkerIconLookup.isReservableStand(marker.mType)) {
                    // A remote id of 0 marks a stand not yet synced; the sync request is issued
                    // once for each such reservable marker.
                    if (marker.remoteId == 0L) { // If the stand hasnt been synced
                        if (fragment.pHuntArea != null) {
                            fragment.baseViewModel.syncHuntArea(fragment.pHuntArea!!)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        // The markers are walked by index with keyAt, and the key is then used to fetch each
        // marker.
        for (i in 0 until fragment.reservableStandMarkers.size()) {
            val key = fragment.reservableStandMarkers.keyAt(i)
            val marker = fragment.reservableStandMarkers[key]
            if (marker != null) {
                if (marker.tag != null) {
                    val stand = marker.tag as MarkerModel
                    // Only markers with a remote id of 0 or more are matched; a negative id is
                    // only logged.
                    if (stand.remoteId > -1) {
                        for (standA in standsList) {
                            // The entity's standId is widened to Long to match the marker's remote
                            // id, and the break keeps only the first matching entity.
                            if (stand.remoteId == standA.standId.toLong()) {
                                val distance = fragment.getMarkerDistanceFromMe(stand.location)
                                val wd = ReservableStandWithMarkerData(
                                        stand.remoteId.toInt(),
                                        standA.reservable,
                                        standA.timezone,
                                        standA.huntArea,
                                        stand.name,
                                        stand.location,
                                        MarkerIconLookup.getNameFromResource(MarkerIconLookup.getResourceFromIconType(stand.mType)),
                                        distance,
                                        stand.comment
                                )
                                standWdList.add(wd)
                                // Rows are stored under the marker's primary key, so a later
                                // change for the same marker replaces the earlier row.
                                fragment.mapOfReservableStandsWithMarkerData[stand.primaryKey] = wd
                                break
                            }
                        }
                    } else {
                        Timber.d("unsync'd stand! " + stand.remoteId)
                    }
                }
            }
        }

        if (fragment.standsLayout != null) {
            val button = fragment.standsLayout!!.findViewById<TextView>(R.id.clickableReservationListOption)
            if (button != null) {
                // A new listener is set on each change, replacing the previous one rather than
                // adding to it.
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        fragment.resizeFilterListBottomSheet(fragment.defaultResDrawerHeight)
                        fragment.flipView(fragment.RESERVATIONS_LAYOUT)
                    }
                })
            }
        }

        // Rows are sorted by distance, largest first: distances 120, 40 and 300 show as 300, 120,
        // 40. The !! cannot fail, because only non-null rows are added.
        fragment.standListAdapter.setData(standWdList.sortedByDescending { it!!.distance })
        if (standWdList.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.noStands).visibility = View.VISIBLE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.noStands).visibility = View.GONE
        }

        // Only the user levels "admin" and "owner" see the manage-stands controls; a null hunt
        // area hides them.
        if (fragment.pHuntArea?.user_level == "admin" || fragment.pHuntArea?.user_level == "owner") {
            fragment.requireView().findViewById<View?>(R.id.manageStandsBackground)?.visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView?>(R.id.manageStandsButton)?.visibility = View.VISIBLE
        } else {
            fragment.requireView().findViewById<View?>(R.id.manageStandsBackground)?.visibility = View.GONE
            fragment.requireView().findViewById<TextView?>(R.id.manageStandsButton)?.visibility = View.GONE
        }

        fragment.standListAdapter.setOnItemClickListener(object : StandListAdapter.OnItemClickListener {
            override fun onItemClick(item: ReservableStandWithMarkerData) {
                // Pad the bottom of the map by a third of the view height
                val view = fragment.thisView
                if (view != null) {
                    // Bottom padding is a third of the view height, for example 600 px for an 1800
                    // px view, which raises the camera's focus point above the sheet.
                    val heightPadding = view.height / 3
                    if (fragment.pGoogleMap != null) {
                        fragment.pGoogleMap!!.setPadding(0, 0, 0, heightPadding)
                    }
                }

                val zoom = fragment.pGoogleMap?.cameraPosition!!.zoom
                // Below zoom 17 the camera zooms in to 17 (14 becomes 17); at 17 or more it only
                // pans and keeps the current zoom.
                if (zoom < 17) {
                    fragment.pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(item.latLong, 17f))
                } else {
                    fragment.pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLng(item.latLong))
                }
                // The filter and list headers are hidden before the detail view is shown.
                fragment.requireView().findViewById<ConstraintLayout>(R.id.listFilterBottomSheet).findViewById<TextView>(R.id.filterHeader).visibility = View.GONE
                fragment.requireView().findViewById<ConstraintLayout>(R.id.listFilterBottomSheet).findViewById<TextView>(R.id.listHeader).visibility = View.GONE
                fragment.standDetailView(item)
            }
        })
    }
}
