/*
 * Renders a list of group board messages as RecyclerView rows, choosing one layout for posts by
 * the current profile and another for everyone else. Replacing the message list redraws every row.
 * Each row shows the author, date, body and like and comment counts, plus an avatar and an
 * optional attached image loaded through Volley. Those images share one in-memory bitmap cache.
 * Comment, photo and like taps are passed to the supplied ActionListener, so the host decides what
 * happens next.
 */
package com.draronor.core.adapter

import android.graphics.Bitmap
import android.text.format.DateFormat
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.android.volley.toolbox.Volley
import com.draronor.core.BuildConfig
import com.draronor.core.R
import com.draronor.core.data.model.GBMessageModelExt
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class GroupBoardAdapter(private val profileId: String, private val mListener: ActionListener)
    : RecyclerView.Adapter<GroupBoardAdapter.ViewHolder>() {

    /**
     * Only assigning a new list triggers notifyDataSetChanged; changing the contents of the
     * current list in place does not redraw the rows.
     */
    var messages: List<GBMessageModelExt> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * The LruCache keeps its default per-entry size of 1, so this holds up to 50 bitmaps keyed by
     * URL whatever their pixel size.
     */
    val mCache: LruCache<String, Bitmap> by lazy {
        LruCache<String, Bitmap>(50)
    }
    /**
     * Created in onAttachedToRecyclerView, so it exists before the first bind uses the image
     * loader.
     */
    private lateinit var mRequestQueue: RequestQueue
    /**
     * Lazy, so the loader is built on first use, after the request queue has been created;
     * touching it before the adapter is attached would fail on the uninitialised queue.
     */
    private val mImageLoader: ImageLoader by lazy {
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache{
            override fun putBitmap(url: String, bitmap: Bitmap) {
                mCache.put(url, bitmap)
            }

            override fun getBitmap(url: String): Bitmap? {
                return mCache.get(url)
            }

        })
    }
    interface ActionListener {
        fun onCommentClick(model: GBMessageModelExt)
        fun onPhotoClick(url_full_size: String)
        fun onToggleLike(model: GBMessageModelExt)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The queue uses the RecyclerView's context and a HurlStack for its HTTP requests.
        mRequestQueue = Volley.newRequestQueue(recyclerView.context, HurlStack())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View
        // The view type comes from getItemViewType; any value other than VIEW_TYPE_OTHER falls
        // through to the self layout.
        if (viewType == VIEW_TYPE_OTHER) {
            view =  LayoutInflater.from(parent.context).inflate(R.layout.item_group_board_message_other, parent, false)
        } else {
            view =  LayoutInflater.from(parent.context).inflate(R.layout.item_group_board_message_self, parent, false)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = messages[position]
        holder.bind(model)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val frameAvatar : View = itemView.findViewById(R.id.frame_avatar)
        private val networkImageProfile : NetworkImageView = itemView.findViewById(R.id.network_image_profile)
        private val frameNetworkImage : View = itemView.findViewById(R.id.frame_network_image)
        private val networkImage : NetworkImageView = itemView.findViewById(R.id.network_image)
        private val textName : TextView = itemView.findViewById(R.id.text_name)
        private val textDate : TextView = itemView.findViewById(R.id.text_date)
        private val textBody : TextView = itemView.findViewById(R.id.text_body)
        private val textLikes : TextView = itemView.findViewById(R.id.text_likes)
        private val icThumbUp : ImageView = itemView.findViewById(R.id.ic_thumb_up)
        private val textComments : TextView = itemView.findViewById(R.id.text_comments)
        private val icComments : ImageView = itemView.findViewById(R.id.ic_comments)

        /**
         * Sets up every view for one message and rebinds all click listeners on each call, so a
         * reused holder always reports the model it currently shows.
         */
        fun bind(model: GBMessageModelExt) {
            val children = model.children
            if (children != null) {
                textComments.visibility = View.VISIBLE
                icComments.visibility = View.VISIBLE

                // An empty list shows the inactive icon and a string resource; otherwise the count
                // is pluralised, for example 1 gives "1 Comment" and 3 gives "3 Comments".
                if (children.size == 0) {
                    icComments.setImageResource(R.drawable.ic_comment_inactive)
                    textComments.setText(R.string.nodata_comments)
                } else {
                    icComments.setImageResource(R.drawable.ic_comment_active)
                    textComments.text = children.size.toString() +
                            " Comment"+ if (children.size > 1) "s" else ""
                }
            }
            icComments.setOnClickListener {
                mListener.onCommentClick(model)
            }
            textComments.setOnClickListener {
                mListener.onCommentClick(model)
            }
            // datePosted is read as epoch milliseconds; the day part uses a fixed US English
            // pattern, and the time part follows the device's 12 or 24 hour setting.
            val date = Date(model.datePosted)
            val dateString = SimpleDateFormat("EEE, d MMM yyyy", Locale.US).format(date.time) +
                    " " + DateFormat.getTimeFormat(itemView.context).format(date.time)
            val firstName = model.authorFirstName
            val lastName = model.authorLastName
            // The full name is used only when both parts are non-empty; otherwise the email is
            // shown, and a null email leaves the name blank.
            val name: String? = if (firstName.isNullOrEmpty() || lastName.isNullOrEmpty())
                model.authorEmail else "$firstName $lastName"
            textName.text = if (name == null) "" else name
            textDate.text = dateString
            textBody.text = model.data
            val likes = model.likeCount
            // Zero shows a string resource; 1 gives "1 Like" and 2 gives "2 Likes".
            if (likes == 0) {
                textLikes.setText(R.string.nodata_likes)
            } else {
                textLikes.text = String.format(Locale.US, "%s Like%s", likes, if (likes > 1) "s" else "")
            }
            // The thumb icon is on when the message's likes include this adapter's profileId.
            icThumbUp.setImageResource(if (model.containsLike(profileId))
                R.drawable.ic_thumb_up_toggle_on else R.drawable.ic_thumb_up_toggle_off
            )
            val thumbnail = model.authorThumbnail
            val photo = model.authorPhoto
            // Relative avatar paths are resolved against the media host of the current flavor
            if (!thumbnail.isNullOrEmpty()) {
                // A thumbnail takes priority over the full photo. A value not starting with "http"
                // (any case) is treated as a relative path and gets the staging media host on the
                // staging flavor, or the CDN host otherwise. Values that already start with "http"
                // pass through unchanged.
                var authorThumbnail : String? = thumbnail
                authorThumbnail = if (BuildConfig.FLAVOR.equals("staging", ignoreCase = true) &&
                    !authorThumbnail?.lowercase(Locale.getDefault())?.startsWith("http")!!
                ) "https://staging.media.example/$authorThumbnail" else if (!authorThumbnail!!.lowercase(
                        Locale.getDefault()).startsWith("http")) "https://cdn.media.example/$authorThumbnail" else authorThumbnail

                networkImageProfile.setImageUrl(authorThumbnail, mImageLoader)
            } else if (!photo.isNullOrEmpty()) {
                var authorPhoto : String? = photo
                authorPhoto = if (BuildConfig.FLAVOR.equals("staging", ignoreCase = true) && !authorPhoto?.lowercase(
                        Locale.getDefault())!!.startsWith("http")
                ) "https://staging.media.example/$authorPhoto" else if (!authorPhoto!!.lowercase(
                        Locale.getDefault()).startsWith("http")) "https://cdn.media.example/$authorPhoto" else authorPhoto

                networkImageProfile.setImageUrl(authorPhoto, mImageLoader)
            } else {
                // Remove default
                networkImageProfile.setImageUrl(null, mImageLoader)
            }
            // The row shows the small thumbnail, but a tap reports urlImage, the full-size
            // address, or an empty string when it is null.
            val urlThumbnail = model.urlThumbnail
            if (!urlThumbnail.isNullOrEmpty()) {
                networkImage.setImageUrl(model.urlThumbnail, mImageLoader)
                frameNetworkImage.visibility = View.VISIBLE
            } else {
                frameNetworkImage.visibility = View.GONE
            }
            networkImage.setOnClickListener {
                mListener.onPhotoClick(model.urlImage?: "")
            }

            icThumbUp.setOnClickListener {
                mListener.onToggleLike(model)
            }
            textLikes.setOnClickListener {
                mListener.onToggleLike(model)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        val model = messages[position]
        // The author id is compared with the profile id ignoring case, so a match in any letter
        // case uses the self layout.
        return if (!model.authorId.equals(profileId, ignoreCase = true)) VIEW_TYPE_OTHER else VIEW_TYPE_SELF
    }

    companion object {
        private const val VIEW_TYPE_SELF = 0
        private const val VIEW_TYPE_OTHER = 1
    }
}
