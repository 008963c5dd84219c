/*
 * Handles a tap on a base map row by passing it through a series of gates in order: the parcel
 * free-tier preference, promo material, the registration requirement, then the Pro requirement.
 * Any gate can show a promo dialog or paywall and return early. A tap that passes every gate
 * highlights the row. Then, if the row is not already checked, it either opens the 3D web view or
 * switches the map type and moves the adapter's checked position.
 */
package com.draronor.core.fragment.base

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import com.draronor.core.R
import com.draronor.core.activity.MappingActivity
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.util.PaywallUtil
import com.draronor.core.util.analytics.HSAnalytics

internal class BaseMapViewHolderClickListener(
    private val holder: GoogleMapViewFragment.MapTypeAdapter.BaseMapViewHolder,
    private val myPreferences: SharedPreferences?,
    private val mapItem: GoogleMapViewFragment.MapType
    ) : View.OnClickListener {
    override fun onClick(view: View) {
        // With the parcel free tier disabled, non-Pro users get the parcel promo
        // instead of the property info layer.
        if (myPreferences != null && myPreferences.getBoolean("PREF_PARCEL_FREE_TIER_DISABLED", false)) {
            if (mapItem.titleStringResource == R.string.property_info) {
                if (!holder.adapter.fragment.subscriptionDelegate.isPro) {
                    val activity = holder.adapter.fragment.activity
                    if (activity != null) {
                        holder.adapter.fragment.promotionalMaterialDelegate.showPromoDialog(
                            PromotionalMaterialDelegate.PromotionalMaterialType.PARCEL,
                            activity
                        )
                    }
                    // This returns even when no activity is attached, so a non-Pro tap on property
                    // info never reaches logging or the map change.
                    return
                }
            }
        }

        // Every tap that gets past the parcel gate is logged, including taps later blocked by a
        // promo or a paywall.
        HSAnalytics.logProFeatureAccessed(HSAnalytics.getProFeatureFromMapType(mapItem))

        // An item with a promo type shows the promo to any non-Pro user, whatever its requirement
        // level; activity!! throws if the fragment is detached.
        if (mapItem.promotionalMaterialType != null) {
            if (!holder.adapter.fragment.subscriptionDelegate.isPro) {
                holder.adapter.fragment.promotionalMaterialDelegate.showPromoDialog(mapItem.promotionalMaterialType,
                    holder.adapter.fragment.activity!!
                )
                return
            }
        }

        // The login check runs before the Pro check, so a logged-out user always gets the paywall
        // with the logged-in flag false.
        if (mapItem.requirementLevel >= GoogleMapViewFragment.RequirementLevel.REGISTRATION && !holder.adapter.fragment.authorizationDelegate.isLoggedIn) {
            PaywallUtil.showPaywall(holder.itemView.context, mapItem.requirementLevel, false)
            holder.adapter.fragment.requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
            return
        }

        // This check is reached only when the user is logged in or the level is below
        // REGISTRATION, so the real login state is passed on.
        if (mapItem.requirementLevel >= GoogleMapViewFragment.RequirementLevel.PRO && !holder.adapter.fragment.subscriptionDelegate.isPro) {
            PaywallUtil.showPaywall(
                holder.itemView.context,
                mapItem.requirementLevel,
                holder.adapter.fragment.authorizationDelegate.isLoggedIn
            )
            holder.adapter.fragment.requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
            return
        }

        // The 3D item is never highlighted, and it never becomes the checked position either.
        if (mapItem.titleStringResource != R.string.maptype_3d) {
            holder.itemView.findViewById<TextView>(R.id.baseMapTitle)
                .setTextColor(holder.adapter.fragment.resources.getColor(R.color.cool_green))
            holder.itemView.findViewById<TextView>(R.id.baseMapDescription)
                .setTextColor(holder.adapter.fragment.resources.getColor(R.color.cool_green))
            holder.itemView.findViewById<TextView>(R.id.pointQueryIndicator)
                .setTextColor(holder.adapter.fragment.resources.getColor(R.color.cool_green))
        }
        // Tapping the row that is already checked does nothing more and leaves the drawer open.
        if (holder.adapter.checkedPosition != holder.adapterPosition) {
            if (mapItem.titleStringResource == R.string.maptype_3d) {
                // This clears the from_home_screen flag in the default preferences before the 3D
                // view opens.
                PreferenceManager.getDefaultSharedPreferences(holder.adapter.fragment.activity).edit()
                    .putBoolean(holder.adapter.fragment.getString(R.string.from_home_screen), false)
                    .apply()
                holder.adapter.fragment.eventRepository
                    .insertBehaviorEvent(
                        behavior = "selected_map_layer",
                        params = mapItem.analyticsTag.toString()
                    )
                // The host must be a MappingActivity, and the 3D web view is shown only when its
                // huntMapFragment exists.
                val mappingActivity = holder.adapter.fragment.activity as MappingActivity?
                val huntMapFragment = mappingActivity!!.huntMapFragment
                if (huntMapFragment != null) {
                    huntMapFragment.showWebView3d()
                }
            } else {
                /*
                Unselect the previously selected item in the list and refresh its view.
                 */
                val formerPosition = holder.adapter.checkedPosition
                // The new position is stored before the old row is notified, so the old row
                // rebinds as unchecked; for example, with row 2 checked and row 4 tapped,
                // checkedPosition becomes 4 and row 2 is refreshed.
                holder.adapter.checkedPosition = holder.adapterPosition
                holder.adapter.notifyItemChanged(formerPosition)
                // The flag is set before changeMapType is called.
                holder.adapter.fragment.mapLayerChange = true
                holder.adapter.fragment.changeMapType(mapItem)
            }
            // The drawer closes after both a 3D selection and a map type change.
            holder.adapter.fragment.requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
        }
    }

}
