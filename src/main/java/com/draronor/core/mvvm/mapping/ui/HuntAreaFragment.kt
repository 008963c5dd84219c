/*
 * Base fragment that reads the stored user id, profile id and unit preference when attached, and
 * reloads data when a hunt area is set. setLocation stores the area first, then calls the
 * subclass's onLoadData with true.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType

abstract class HuntAreaFragment : Fragment() {

    protected var pDefaultLocation: HuntAreaExt? = null

    /**
     * True unless the units preference holds a value other than the imperial key; an unset
     * preference counts as imperial.
     */
    private var pbIsImperial = true
    private var pProfileID: String? = null
    private var pUserID: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val sharedPreferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        pUserID = sharedPreferences.getString("user_id", null)
        pProfileID = sharedPreferences.getString("profile_id", null)
        pbIsImperial = PreferenceManager.getDefaultSharedPreferences(requireActivity().application)
            .getString(Installation.USER_PREF_UNITS, UnitType.KEY_IMPERIAL) == UnitType.KEY_IMPERIAL
    }

    /**
     * Sets the hunt area to work with and reloads its data
     *
     * @param model
     * Hunt area to get information for
     */
    open fun setLocation(model: HuntAreaExt?) {
        // Assigned before onLoadData, so the reload sees the new area; null is accepted.
        pDefaultLocation = model
        onLoadData(true)
    }

    /**
     * setLocation always passes true and ignores the returned Boolean.
     */
    protected abstract fun onLoadData(bCheckRemote: Boolean): Boolean
}
