/*
 * Reuses PermissionAdapter unchanged except for the rank list. That list comes from the spinner
 * map with the remove entry, and the entry's id reaches callers through getItemId.
 */
package com.draronor.core.adapter.spinner

import android.view.LayoutInflater
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.repository.HuntareaMembershipRepository

/**
 * The member ranks plus a last "remove" entry (id 5) that takes the member out of the hunt area.
 */
class PermissionWithRemoveAdapter(inflater: LayoutInflater) : PermissionAdapter(inflater) {

    override val ranks: List<HuntareaRank> =
        HuntareaMembershipRepository.getRanksSpinner(HuntareaMembershipRepository.ranksMapSpinnerWithRemove)
}
