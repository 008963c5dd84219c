/*
 * Backs a spinner of friends' location logs, with a fixed header row at position 0 followed by one
 * row per FriendLocLogModel. setData replaces the list and refreshes the spinner, and every row
 * method subtracts one from the position to reach mData. For each log row, getView and
 * getDropDownView both open a readable DraroNorDB, look up the matching profile through ProfileORM
 * by profileId, and close the database. They then fill in the avatar, display name and last-seen
 * time. The header shows a prompt or an empty-state message in the closed spinner and is hidden in
 * the open drop-down.
 */
package com.draronor.core.adapter.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.draronor.core.BuildConfig
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.FriendLocLogModel
import com.draronor.core.data.orm.ProfileORM
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class LocatorAdapter(private val mContext: Context, private val mInflater: LayoutInflater, private val mImageLoader: ImageLoader) : BaseAdapter(), SpinnerAdapter {

    /**
     * Starts empty, so getCount is 1 (header only) until setData is called.
     */
    private var mData: List<FriendLocLogModel> = ArrayList<FriendLocLogModel>()

    fun setData(data: List<FriendLocLogModel>?) {
        // A null list is treated as empty, which leaves the spinner showing just the header.
        mData = data ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Adds one slot for the header row; e.g. three logs give a count of 4, with positions 1..3
        // mapping to mData[0..2].
        return mData.size + 1
    }

    override fun getItem(position: Int): Any? {
        // The header has no backing item, so position 0 returns null.
        return if (position == 0) null else mData[position - 1]
    }

    override fun getItemId(position: Int): Long {
        // Log rows report their profileId as the id, and the header reports 0.
        return if (position == 0) 0 else mData[position - 1].profileId
    }

    override fun isEnabled(position: Int): Boolean {
        // The header cannot be picked from the list, which is why areAllItemsEnabled below returns
        // false.
        return position != 0
    }

    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView

        if (position == 0) {
            // A fresh header view is inflated on every call, and the passed convertView is not
            // reused.
            convertView = mInflater.inflate(R.layout.item_profile_start, parent, false)
            // count includes the header, so a value of 1 or less means there are no logs and the
            // empty-state text is shown.
            if (count <= 1) {
                (convertView!!.findViewById<View>(R.id.text_adapter_status) as TextView).setText(R.string.no_data_locator)
            } else {
                (convertView!!.findViewById<View>(R.id.text_adapter_status) as TextView).setText(R.string.locator_call_to_action)
            }
            return convertView
        }

        val view = mInflater.inflate(R.layout.item_profile, parent, false)
        val log = mData[position - 1]

        val db = DraroNorDB(mContext).readableDatabase
        val orm = ProfileORM(db)

        // Builds a clause such as "<COL_ID> = 42" for profileId 42, and Locale.US keeps the digits
        // in ASCII.
        val profile = orm.findWhere(String.format(Locale.US, "%s = %s",
                ProfileORM.COL_ID, log.profileId))
        // The database is closed before any binding, so the code below works only with the
        // returned profile.
        db.close()

        // When no stored profile matches the log, the row shows the not-found text and hides both
        // the avatar and the last-seen line.
        if (profile == null) {
            (view.findViewById<View>(R.id.text_friend_name) as TextView).setText(R.string.no_data_profile)

            view.findViewById<View>(R.id.network_image).visibility = View.GONE
            view.findViewById<View>(R.id.text_friend_last_seen).visibility = View.GONE
        }
        else {
            view.findViewById<View>(R.id.network_image).visibility = View.VISIBLE
            view.findViewById<View>(R.id.text_friend_last_seen).visibility = View.VISIBLE

            val format = SimpleDateFormat("MMM d, h:mm a", Locale.US)
            // The last-seen time is formatted in the device's default time zone, e.g. "Mar 5, 3:07
            // PM".
            format.timeZone = TimeZone.getDefault()

            // The avatar uses the thumbnail first, then the photo, and otherwise passes null to
            // clear the image. A value starting with "http" (checked case-insensitively) is used
            // as is. Any other value is prefixed with a base URL chosen by build flavor, so
            // "a/b.jpg" under the staging flavor becomes the staging base plus "a/b.jpg".
            if (!profile.thumbnail.isNullOrEmpty()) {
                (view.findViewById<View>(R.id.network_image) as NetworkImageView).setImageUrl(
                        if (BuildConfig.FLAVOR.equals("staging", ignoreCase = true)) {
                            if (profile.thumbnail?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.thumbnail else "https://staging.example/" + profile.thumbnail
                        } else {
                            if (profile.thumbnail?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.thumbnail else "https://media.example/" + profile.thumbnail
                        }, mImageLoader
                )
            } else if (!profile.photo.isNullOrEmpty()) {
                (view.findViewById<View>(R.id.network_image) as NetworkImageView).setImageUrl(
                        if (BuildConfig.FLAVOR.equals("staging", ignoreCase = true)) {
                            if (profile.photo?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.photo else "https://staging.example/" + profile.photo
                        } else {
                            if (profile.photo?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.photo else "https://media.example/" + profile.photo
                        }, mImageLoader
                )
            } else {
                (view.findViewById<View>(R.id.network_image) as NetworkImageView).setImageUrl(null, mImageLoader)
            }

            // The display name joins the first and last names with one space when both are
            // present, or uses whichever one exists. For example, "Ann" and "Lee" give "Ann Lee",
            // and only "Lee" gives "Lee".
            var name: String? = null
            if (!profile.firstName.isNullOrEmpty())
                name = profile.firstName
            if (!profile.lastName.isNullOrEmpty()) {
                if (name != null)
                    name += " "

                name = (name ?: "") + profile.lastName
            }
            // trim with <= ' ' strips spaces and control characters, so a first name of "  " with
            // no last name falls back to the email.
            if (name == null || name.trim { it <= ' ' }.isEmpty())
                name = profile.email
            (view.findViewById<View>(R.id.text_friend_name) as TextView).setText(name)
            (view.findViewById<View>(R.id.text_friend_last_seen) as TextView).text = String.format(Locale.US,
                    "Last seen: %s", format.format(log.updated))
        }
        return view
    }

    /**
     * Binds rows for the open list using item_profile_drop_down, with the same lookup, avatar and
     * name rules as getView.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView

        if (position == 0) {
            convertView = mInflater.inflate(R.layout.item_profile_start, parent, false)
            // The header is inflated but set to GONE, so it takes no space in the open list.
            convertView.visibility = View.GONE
            return convertView
        }

        val view = mInflater.inflate(R.layout.item_profile_drop_down, parent, false)
        val log = mData[position - 1]

        val db = DraroNorDB(mContext).readableDatabase
        val orm = ProfileORM(db)

        // Same profile lookup as getView, here with the clause built by plain string
        // concatenation.
        val profile = orm.findWhere(ProfileORM.COL_ID + " = " + log.profileId)
        db.close()

        if (profile == null) {
            (view.findViewById<View>(R.id.text_friend_name) as TextView).text = "User Data not found"

            view.findViewById<View>(R.id.network_image).visibility = View.GONE
            view.findViewById<View>(R.id.text_friend_last_seen).visibility = View.GONE
        }
        else {
            view.findViewById<View>(R.id.network_image).visibility = View.VISIBLE
            view.findViewById<View>(R.id.text_friend_last_seen).visibility = View.VISIBLE

            // Uses the same pattern and zone as getView, so both lists show matching times.
            val format = SimpleDateFormat("MMM d, h:mm a", Locale.US)
            format.timeZone = TimeZone.getDefault()

            if (!profile.thumbnail.isNullOrEmpty()) {
                (view.findViewById<View>(R.id.network_image) as NetworkImageView).setImageUrl(
                        if (BuildConfig.FLAVOR.equals("staging", ignoreCase = true)) {
                            if (profile.thumbnail?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.thumbnail else "https://staging.example/" + profile.thumbnail
                        } else {
                            if (profile.thumbnail?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.thumbnail else "https://media.example/" + profile.thumbnail
                        }, mImageLoader
                )
            } else if (!profile.photo.isNullOrEmpty()) {
                (view.findViewById<View>(R.id.network_image) as NetworkImageView).setImageUrl(
                        if (BuildConfig.FLAVOR.equals("staging", ignoreCase = true)) {
                            if (profile.photo?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.photo else "https://staging.example/" + profile.photo
                        } else {
                            if (profile.photo?.lowercase(Locale.getDefault())?.startsWith("http") == true) profile.photo else "https://media.example/" + profile.photo
                        }, mImageLoader
                )
            } else {
                (view.findViewById<View>(R.id.network_image) as NetworkImageView).setImageUrl(null, mImageLoader)
            }

            var name: String? = null
            if (!profile.firstName.isNullOrEmpty())
                name = profile.firstName
            if (!profile.lastName.isNullOrEmpty()) {
                if (name != null)
                    name += " "

                name = (name ?: "") + profile.lastName
            }
            if (name == null || name.trim { it <= ' ' }.isEmpty())
                name = profile.email
            (view.findViewById<View>(R.id.text_friend_name) as TextView).setText(name)

            (view.findViewById<View>(R.id.text_friend_last_seen) as TextView).text = "Last seen: " + format.format(log.updated)
        }
        return view
    }
}
