/*
 * Spinner adapter over a rank list taken from HuntareaMembershipRepository when the adapter is
 * made. Every member reads ranks through its open getter, so a subclass that overrides ranks
 * changes the count, items, ids and row texts all at once.
 */
package com.draronor.core.adapter.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.repository.HuntareaMembershipRepository

/**
 * The ranks a hunt area member can be given: admin, member and view, so rank id 2 is position 0.
 * Items are HuntareaRank.
 */
open class PermissionAdapter(private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    protected open val ranks: List<HuntareaRank> =
        HuntareaMembershipRepository.getRanksSpinner(HuntareaMembershipRepository.ranksMapSpinner)

    override fun getCount(): Int = ranks.size

    override fun getItem(position: Int): Any = ranks[position]

    /**
     * The id is the rank's own id, not the position, so a spinner's selected id is a rank id.
     */
    override fun getItemId(position: Int): Long = ranks[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_permission, parent, false)
        // e.g. "admin" is shown as "Admin".
        (view as TextView).text = ranks[position].name.replaceFirstChar { it.uppercase() }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }
}
