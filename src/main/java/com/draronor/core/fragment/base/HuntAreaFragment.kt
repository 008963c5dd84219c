/*
 * Holds the user, profile, unit and ad-free settings that map fragments read. onAttach fills them
 * from the sync_file preferences and the default preferences, so until the fragment is attached
 * they keep their initial values.
 */
package com.draronor.core.fragment.base

import android.content.Context
import android.preference.PreferenceManager

import androidx.fragment.app.Fragment

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType

/**
 * Each DraroNor map fragment needs a basic understanding of the current huntarea.  This class provides
 * that.
 */
abstract class HuntAreaFragment : Fragment() {
    companion object {
        private val TAG = "HuntAreaFragment"
    }

    protected var pUserID: String? = null
    protected var pProfileID: String? = null
    protected var pbIsImperial: Boolean = true
    protected var pDefaultLocation: HuntAreaExt? = null
    protected var pbAdFree: Boolean = false

    /**
     * Stores the new default area, which may be null, then has the subclass reload with remote
     * checking on; the Boolean result is ignored.
     */
    open fun setLocation(tactical: HuntAreaExt?) {
        pDefaultLocation = tactical
        onLoadData(true)
    }

    protected abstract fun onLoadData(bCheckRemote: Boolean): Boolean

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val prefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        pUserID = prefs.getString("user_id", null)
        pProfileID = prefs.getString("profile_id", null)
        // True unless the stored unit preference differs from the imperial key; an unset
        // preference counts as imperial.
        pbIsImperial = PreferenceManager.getDefaultSharedPreferences(activity!!.application).getString(Installation.USER_PREF_UNITS, UnitType.KEY_IMPERIAL) == UnitType.KEY_IMPERIAL

        pbAdFree = prefs.getBoolean("ad_free_89", false)
    }
}
