/*
 * Binds the rows of a cursor of friend requests to list items. Each row becomes a ProfileModel
 * that fills a name, an email and an avatar, and its accept and ignore buttons call listeners set
 * by the host. Avatars load through a Volley request queue that is created on the first attach to
 * a RecyclerView, restarted on later attaches and stopped on detach. An ImageLoader keeps those
 * avatars in a shared bitmap cache keyed by URL. The queue must exist before any row binds,
 * because the loader reads it on first use.
 */
package com.draronor.core.adapter

import android.graphics.Bitmap
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.android.volley.toolbox.Volley
import com.draronor.core.R
import com.draronor.core.adapter.base.CursorRecyclerAdapter
import com.draronor.core.data.model.ProfileModel
import java.util.Locale

class FriendRequestAdapter : CursorRecyclerAdapter<FriendRequestAdapter.ViewHolder>(null) {

    /**
     * With no sizeOf override, LruCache counts entries, so it keeps at most 50 bitmaps whatever
     * their byte size.
     */
    internal val mCache: LruCache<String, Bitmap> by lazy { LruCache<String, Bitmap>(50) }

    private val mImageLoader: ImageLoader by lazy {
        // This is lazy so that the lateinit mRequestQueue is read only at the first bind, after
        // onAttachedToRecyclerView has set it. Reading it earlier throws.
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            override fun getBitmap(url: String): Bitmap? {
                return mCache.get(url)
            }

            override fun putBitmap(url: String, bitmap: Bitmap) {
                mCache.put(url, bitmap)
            }
        })
    }

    /**
     * Both listeners are nullable, so clicks made before a listener is set do nothing.
     */
    private var mIgnoreListener: OnFriendRequestIgnoreListener? = null
    private var mAcceptListener: OnFriendRequestAcceptListener? = null

    private lateinit var mRequestQueue: RequestQueue

    fun setOnFriendRequestIgnoreListener(listener: OnFriendRequestIgnoreListener) {
        mIgnoreListener = listener
    }

    fun setOnFriendRequestAcceptListener(listener: OnFriendRequestAcceptListener) {
        mAcceptListener = listener
    }

    interface OnFriendRequestAcceptListener {
        /**
         * Called on friend request accept. View will not be updated.
         * @param profile_id_from Profile ID that is requesting a follow
         */
        fun onFriendRequestAccept(profile_id_from: Long)
    }

    interface OnFriendRequestIgnoreListener {
        /**
         * Called on friend request ignore. View will not be updated.
         * @param profile_id_from Profile ID that is requesting a follow
         */
        fun onFriendRequestIgnore(profile_id_from: Long)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The first attach builds a new queue, which Volley.newRequestQueue starts. Later attaches
        // restart that same queue, because the cached loader keeps pointing at it.
        if (this::mRequestQueue.isInitialized) {
            mRequestQueue.start()
        } else {
            mRequestQueue = Volley.newRequestQueue(recyclerView.context, HurlStack())
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        mRequestQueue.stop()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_friend_request, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! throws if getItem yields null for this position.
        val cursor = getItem(position)!!
        holder.bind(ProfileModel(cursor))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val actionIgnore: View = itemView.findViewById(R.id.action_ignore)
        private val actionAccept: View = itemView.findViewById(R.id.action_accept)

        private val networkImage: NetworkImageView = itemView.findViewById(R.id.network_image)

        private val name: TextView = itemView.findViewById(R.id.name)
        private val email: TextView = itemView.findViewById(R.id.email)

        /**
         * Each bind replaces both click listeners, so a recycled holder sends the current model's
         * id and never a previous row's id.
         */
        fun bind(model: ProfileModel) {

            // Set up listeners.
            actionAccept.setOnClickListener { mAcceptListener?.onFriendRequestAccept(model.id) }
            actionIgnore.setOnClickListener { mIgnoreListener?.onFriendRequestIgnore(model.id) }

            // Set up image.
            var path = model.thumbnail
            // The thumbnail is preferred. The full photo is used only when the thumbnail is null
            // or empty.
            if (path.isNullOrEmpty()) {
                path = model.photo
            }
            if (!path.isNullOrEmpty()) {
                if ("store".equals("staging", true)) {
                    if (!path.lowercase(Locale.getDefault()).startsWith("http")) {
                        path = "https://v3.app.example/$path"
                    }
                } else {
                    if (!path.lowercase(Locale.getDefault()).startsWith("http")) {
                        path = "https://cdn.app.example/$path"
                    }
                }
                networkImage.setImageUrl(path, mImageLoader)
            } else {
                // A null URL clears the image, so a recycled row does not keep the previous
                // profile's picture.
                networkImage.setImageUrl(null, mImageLoader)
            }

            // Name / Email
            var personName = ""
            // The name is built from its parts. First Ann and last Lee give Ann Lee, while only
            // Lee gives Lee with no leading space. If both parts are empty the view is hidden.
            if (!model.firstName.isNullOrEmpty()) {
                  personName += model.firstName!!
            }
            if (!model.lastName.isNullOrEmpty()) {
                if (personName.isNotEmpty()) {
                    personName += " "
                }
                personName += model.lastName!!
            }
            name.text = personName
            name.visibility = if (personName.isEmpty()) View.GONE else View.VISIBLE

            email.text = model.email
        }
    }
}
