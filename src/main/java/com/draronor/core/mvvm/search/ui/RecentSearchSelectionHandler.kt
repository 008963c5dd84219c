/*
 * Runs a stored recent search when one is picked. It checks connectivity and ignores the pick
 * while another search is in progress; otherwise it shows the activity's progress spinner and
 * starts the search through the fragment's shared view model.
 */
package com.draronor.core.mvvm.search.ui

import android.content.Context
import android.widget.Toast
import com.draronor.core.R
import com.draronor.core.data.room.entity.RecentMapSearchEntity
import com.draronor.core.util.UsefulTools

internal class RecentSearchSelectionHandler(
    private val fragment: MapSearchPropertyOwnerFragment,
) : (RecentMapSearchEntity) -> Unit {
    override fun invoke(search: RecentMapSearchEntity) {
        if (UsefulTools().hasInternet(fragment.requireContext())) {
            if (!fragment.isSearchInProgress) {
                // Clearing the saved form removes the NEW_SEARCH flag, so a later prefill finds
                // nothing to restore.
                fragment.activity
                    ?.getSharedPreferences("MapSearchSharedPrefs", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.clear()
                    ?.apply()
                (fragment.activity as? MapSearchActivity)?.showProgressSpinner(true)
                fragment.isSearchInProgress = true
                fragment.viewModel.searchProperties(search)
            }
        } else {
            Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.feature_requires_internet),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
