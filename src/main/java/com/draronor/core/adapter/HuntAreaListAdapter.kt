/*
 * Shows one scrolling list that merges two sources: pending hunt-area invites come first, then the
 * user's hunt areas. Positions below the invite count map to invite rows, which use the invite
 * layout. Later positions are shifted by that count into the hunt-area list. Both row kinds share
 * one ViewHolder class, whose overloaded bind fills the same views. Taps go to the listener's item
 * callback or invite callback, depending on the row kind. Either list may be null, and a null list
 * counts as empty.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.draronor.core.R
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ext.HuntAreaExt

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Both lists are kept by reference, so later changes the caller makes to them are read by this
 * adapter once it is notified.
 */
class HuntAreaListAdapter(
    private val mRequestData: MutableList<HuntAreaRequestModel>?,
    private val mData: MutableList<HuntAreaExt>?,
    private val mListener: OnItemClickListener?
) : RecyclerView.Adapter<HuntAreaListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(model: HuntAreaExt)

        fun onInviteClick(model: HuntAreaRequestModel)
    }

    /**
     * A viewType of 0 inflates the hunt-area layout, and any other value inflates the invite
     * layout. Both layouts must contain every id that ViewHolder looks up, because all lookups run
     * for either kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == 0) R.layout.item_hunt_area_list else R.layout.item_hunt_area_list_invite,
            parent,
            false
        )

        return ViewHolder(view)
    }

    /**
     * Type 1 marks an invite row and 0 a hunt-area row. For example, with 2 invites, positions 0
     * and 1 return 1 and position 2 returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        // Pending invites come first in the list
        return if (position < mRequestData?.size ?: 0) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            // Subtracting the invite count turns the adapter position into an index in mData, so
            // with 2 invites, position 2 reads mData[0]. A type-0 row can only exist when mData is
            // non-null, because getItemCount counts a null list as zero rows.
            val item = mData!![position - (mRequestData?.size ?: 0)]
            // The click listener is replaced on every bind, so a recycled card reports the item it
            // currently shows.
            holder.cardView.setOnClickListener { mListener?.onItemClick(item) }
            holder.bind(item)
        } else {
            // Invite rows fill positions 0 up to the invite count, so the position indexes
            // mRequestData directly.
            val item = mRequestData!![position]
            holder.cardView.setOnClickListener { mListener?.onInviteClick(item) }
            holder.bind(item)
        }
    }

    /**
     * The row total is the sum of both lists, with a null list counted as zero.
     */
    override fun getItemCount(): Int {
        return (mRequestData?.size ?: 0) + (mData?.size ?: 0)
    }

    /**
     * Looks up the views once when the holder is created. Only the bind overload that matches the
     * row's kind is called.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val cardView: CardView = view.findViewById(R.id.card_view)
        private val icType: ImageView = view.findViewById(R.id.ic_type)
        private val textType: TextView = view.findViewById(R.id.txt_type)
        private val name: TextView = view.findViewById(R.id.name)
        private val status: TextView = view.findViewById(R.id.status)

        /**
         * Builds the label from up to two parts: the group text when isClub is positive, then the
         * view or admin text when userLevel matches, ignoring case. For example, isClub 1 with
         * userLevel "ADMIN" gives group text, a space, then admin text. isClub 0 with any other
         * level leaves the label empty.
         */
        fun bind(item: HuntAreaExt) {
            var typeStr = ""
            if (item.isClub > 0) {
                typeStr += cardView.context.getString(R.string.hunt_area_type_group)
            }

            if (item.userLevel.equals("view", ignoreCase = true)) {
                if (typeStr.isNotEmpty()) {
                    typeStr += " "
                }
                typeStr += cardView.context.getString(R.string.hunt_area_user_level_view)
            } else if (item.userLevel.equals("admin", ignoreCase = true)) {
                if (typeStr.isNotEmpty()) {
                    typeStr += " "
                }
                typeStr += cardView.context.getString(R.string.hunt_area_user_level_admin)
            }

            textType.text = typeStr
            // INVISIBLE keeps the label's space in the layout even when it has no text.
            textType.visibility = if (typeStr.isEmpty()) View.INVISIBLE else View.VISIBLE

            // Name
            val noName = item.name?.trim { it <= ' ' }.isNullOrEmpty()
            // A name that is null, or made only of characters at or below a space, shows the
            // placeholder in a translucent color. Both branches set the color, so a recycled view
            // never keeps the previous row's color.
            if (noName) {
                name.setText(R.string.hunt_area_no_name)
                name.setTextColor(
                    ResourcesCompat.getColor(
                        name.context.resources,
                        R.color.accent_mono_translucent,
                        name.context.theme
                    )
                )
            } else {
                name.text = item.name
                name.setTextColor(
                    ResourcesCompat.getColor(
                        name.context.resources,
                        R.color.accent_mono,
                        name.context.theme
                    )
                )
            }

            // Status
            if (item.lastSync > 0) {
                // Date reads lastSync as epoch milliseconds. The fixed US locale keeps month names
                // and the AM/PM marker in English whatever the device language is.
                status.text = SimpleDateFormat("MMM dd, h:mm a", Locale.US).format(Date(item.lastSync))
                status.setTextColor(
                    ResourcesCompat.getColor(
                        status.context.resources,
                        R.color.terrastride_accent_translucent,
                        status.context.theme
                    )
                )
            } else {
                // A lastSync of zero or less counts as never synced.
                status.setText(R.string.hunt_area_sync_never)
                status.setTextColor(
                    ResourcesCompat.getColor(
                        status.context.resources,
                        R.color.accent,
                        status.context.theme
                    )
                )
            }
        }

        /**
         * The invite carries its hunt area as a JSON string, which is parsed again on each bind.
         * When the string is null or cannot be parsed, the name view is not set here.
         */
        fun bind(item: HuntAreaRequestModel) {
            try {
                val json = item.jsonHuntarea
                if (json != null) {
                    val model = HuntAreaModel(JSONObject(json))
                    // Name
                    name.text = model.name
                }
            } catch (e: JSONException) {
                // A parse failure is only logged at debug level, and binding continues with the
                // rank label.
                Timber.d(e)
            }

            // The rank name serves as the type label. A null or empty rank hides it while keeping
            // its space.
            textType.text = item.rankName
            textType.visibility = if (item.rankName.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        }
    }
}
