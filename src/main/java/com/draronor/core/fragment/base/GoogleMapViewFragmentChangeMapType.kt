/*
 * Switches the fragment's map to the chosen MapType and updates the views and layers that go with
 * it. It first refuses types whose shared-preference gate is unset. Otherwise it logs the type's
 * analytics tag, records the selection, sets the native Google map type when the type has one, and
 * adds tile overlays with a zoom cap for that type. The layers it adds are held in curTileOverlay
 * (background, zIndex -2) and curFrontOverlay (front). Every accepted call ends by refreshing
 * offline tiles and the options menu and calling onMapTypeChanged. It uses requireView, so it
 * needs the fragment's view to exist.
 */
package com.draronor.core.fragment.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.TileOverlayOptions
import com.draronor.core.R
import com.draronor.core.fragment.base.GoogleMapViewFragment.MapType
import com.draronor.core.mvvm.webview.WebViewActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun GoogleMapViewFragment.changeMapType(mapType: GoogleMapViewFragment.MapType) {
    // If context is null, sharedPrefs is null and the lookup below yields null, so every gated
    // type is refused.
    val sharedPrefs =
        context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

    // Map types gated by a shared pref key are only selectable once that pref holds a value
    if (mapType.enabledBySharedPrefKey != null
        && sharedPrefs?.getString(mapType.enabledBySharedPrefKey, null).isNullOrEmpty()
    ) {
        return
    }
    mapType.analyticsTag?.let {
        analyticsDelegate.logEvent(it)
    }
    // Computed before selectedMapType is overwritten; choosing PLANET while PLANET is already
    // selected gives false.
    changingMaps = selectedMapType != mapType
    selectedMapType = mapType
    // A negative googleMapType means the type has no native base; the previous native type stays
    // and the overlays below supply the imagery.
    if (selectedMapType.googleMapType >= 0) {
        mGoogleMap?.mapType = selectedMapType.googleMapType
    }
    // Hidden on every change; only the NATURAL_ATLAS branch shows it again, and only for non-pro
    // users.
    requireView().findViewById<ImageView?>(R.id.yamahaAttribution)?.visibility = View.GONE
    if (mapType != GoogleMapViewFragment.MapType.PLANET) {
        requireView().findViewById<TextView?>(R.id.planetDateButton)?.visibility = View.GONE
        requireView().findViewById<ImageView?>(R.id.planetCalendarIcon)?.visibility = View.GONE
    }
    // Types not listed fall through to the empty else branch, which adds no overlays but still
    // gets the common steps after the when.
    when (mapType) {
        MapType.HUNTING_LANDS -> {
            // zIndex -2 keeps this background layer beneath front layers drawn at -1, such as
            // those of TERRAPULSE and PARCEL_DATA.
            curTileOverlay =
                mGoogleMap?.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpMapBoxHuntingLands)
                )
            curFrontOverlay = null
            mGoogleMap?.setMaxZoomPreference(20.9f)
            setGoogleAttributionVisibility(false)
        }
        MapType.PUBLIC_LANDS -> {
            curTileOverlay =
                mGoogleMap?.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpMapBoxPublicLands)
                )
            mGoogleMap?.setMaxZoomPreference(20.9f)
            curFrontOverlay = null
            setGoogleAttributionVisibility(false)
        }
        MapType.SATELLITE -> {
            curTileOverlay = null
            curFrontOverlay = null
            // Clears any zoom cap left by an overlay type, such as 15.9 from TOPO.
            mGoogleMap?.resetMinMaxZoomPreference()
            setGoogleAttributionVisibility(false)
        }
        MapType.TERRAIN -> {
            curTileOverlay = null
            mGoogleMap?.resetMinMaxZoomPreference()
            curFrontOverlay = null
            setGoogleAttributionVisibility(false)
        }
        MapType.HYBRID -> {
            // While offline, HYBRID leaves both overlay fields and any zoom cap as they were; only
            // the attribution is updated.
            if (!isOffline) {
                curTileOverlay = null
                curFrontOverlay = null
                mGoogleMap?.resetMinMaxZoomPreference()
            }
            setGoogleAttributionVisibility(false)
        }

        MapType.STREETS -> {
            curTileOverlay = null
            mGoogleMap?.resetMinMaxZoomPreference()
            curFrontOverlay = null
            setGoogleAttributionVisibility(false)
        }
        MapType.MAPBOX_SATELLITE -> {
            // The non-null assertion throws if the map is not ready, whereas the safe-call
            // branches just store null.
            curTileOverlay =
                mGoogleMap!!.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpMapBoxSatellite)
                )
            mGoogleMap?.setMaxZoomPreference(21f)
            curFrontOverlay = null
            setGoogleAttributionVisibility(false)
        }
        MapType.ATA -> {
            curTileOverlay =
                mGoogleMap?.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpMapBoxAta)
                )
            mGoogleMap?.setMaxZoomPreference(16f)
            curFrontOverlay = null
            setGoogleAttributionVisibility(false)
        }
        MapType.OUTDOOR -> {
            curTileOverlay =
                mGoogleMap!!.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpMapBox)
                )
            mGoogleMap?.resetMinMaxZoomPreference()
            curFrontOverlay = null
            setGoogleAttributionVisibility(false)
        }
        MapType.TERRAPULSE -> {
            // TERRAPULSE stacks two layers: tree cover at zIndex -2 with the pulse overlay at -1
            // above it.
            curTileOverlay =
                mGoogleMap!!.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpTreeCover)
                )
            mGoogleMap?.resetMinMaxZoomPreference()
            curFrontOverlay = null
            curFrontOverlay =
                mGoogleMap!!.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-1f)
                        .tileProvider(utpTerraPulseOverlay)
                )
            setGoogleAttributionVisibility(false)
        }
        MapType.CONTOUR_LINES -> {
            curTileOverlay = null
            // Contour lines use only a front layer with the default zIndex, so they draw over the
            // native map with no background layer.
            curFrontOverlay =
                mGoogleMap!!.addTileOverlay(
                    TileOverlayOptions()
                        .tileProvider(utpMapBoxContour)
                )
            mGoogleMap?.setMaxZoomPreference(15.9f)
            setGoogleAttributionVisibility(false)
        }
        MapType.TOPO -> {
            curTileOverlay =
                mGoogleMap!!.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpTopo)
                )
            mGoogleMap?.setMaxZoomPreference(15.9f)
            curFrontOverlay = null
            setGoogleAttributionVisibility(false)
        }
        MapType.NATURAL_ATLAS -> {
            curTileOverlay =
                mGoogleMap!!.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpNaturalAtlas)
                )
            mGoogleMap?.setMaxZoomPreference(15f)
            curFrontOverlay = null
            // For non-pro users the attribution image becomes visible and tapping it opens
            // WebViewActivity with the URL in the INTENT_EXTRA_URL extra.
            if (!subscriptionDelegate.isPro) {
                requireView().findViewById<ImageView?>(R.id.yamahaAttribution)?.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        val myIntent = Intent(activity, WebViewActivity::class.java)
                        myIntent.putExtra(
                            "INTENT_EXTRA_URL",
                            "https://ad.doubleclick.net/ddm/trackclk/N6061.3827664HUNTSTANDMEDIA1/B22447866.272893157;dc_trk_aid=467536283;dc_trk_cid=132094065;dc_lat=;dc_rdid=;tag_for_child_directed_treatment=;tfua="
                        )
                        startActivity(myIntent)
                    }
                }
            }
            setGoogleAttributionVisibility(false)
        }
        MapType.PLANET -> {
            curTileOverlay =
                mGoogleMap?.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(-2f)
                        .tileProvider(utpPlanet)
                )
            curFrontOverlay = null
            mGoogleMap?.setMaxZoomPreference(21f)
            val planetDateTextView = requireView().findViewById<TextView>(R.id.planetDateButton)
            planetDateTextView.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.planetCalendarIcon).visibility = View.VISIBLE
            // Launched without being awaited, so the date refresh runs on the main thread after
            // this call goes on.
            GlobalScope.launch(Dispatchers.Main) {
                planetDateUpdate()
            }
            // The flag is written right after the dialog is shown, so it appears once. With no
            // preferences the flag cannot be stored, and the dialog shows on every PLANET
            // selection.
            if (sharedPrefs == null || !sharedPrefs.getBoolean("PREF_FIRST_TIME_PLANET_BOOLEAN", false)) {
                val planetTimeDialog = AlertDialog.Builder(context)
                planetTimeDialog.setMessage(planetTimeDialog.context?.getString(R.string.alert_first_time_planet_body))
                planetTimeDialog.setPositiveButton(R.string.okay, null)
                planetTimeDialog.show()

                sharedPrefs?.edit()?.putBoolean("PREF_FIRST_TIME_PLANET_BOOLEAN", true)?.apply()
            }
            setGoogleAttributionVisibility(false)
        }
        MapType.PARCEL_DATA -> {
            // Parcel data starts with an animated zoom to level 14 and adds a front layer only, at
            // zIndex -1.
            mGoogleMap?.animateCamera(CameraUpdateFactory.zoomTo(14f))
            curTileOverlay = null
            curFrontOverlay = mGoogleMap?.addTileOverlay(
                TileOverlayOptions()
                    .zIndex(-1f)
                    .tileProvider(parcelTileProvider)
            )

            setGoogleAttributionVisibility(false)
        }

        else -> {
        }
    }
    // These steps run after every branch, including the empty else, but not when the gate above
    // returned early.
    justArrivedFromIntent = false
    sideLoadOfflineTiles()
    // Asks the activity to rebuild its options menu after the switch.
    activity?.invalidateOptionsMenu()
    onMapTypeChanged(mapType)
}
