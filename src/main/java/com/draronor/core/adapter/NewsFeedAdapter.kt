/*
 * Binds a cursor of news-feed rows to card views and loads each card's first photo over the
 * network through a Volley ImageLoader backed by a 50-entry in-memory bitmap cache. The request
 * queue follows the adapter's attachment: it is created on the first attach, restarted on later
 * attaches and stopped on detach. Each bind rebuilds a NewsItemModel from the cursor row, skips
 * DFP-type rows, and otherwise fills in the date, image, headline, author and body. Row clicks go
 * to the optional listener with the clicked view, whose tag holds the adapter position.
 */
package com.draronor.core.adapter

import android.database.Cursor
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
import com.draronor.core.R
import com.draronor.core.adapter.base.CursorRecyclerAdapter
import com.draronor.core.data.Model
import com.draronor.core.data.model.NewsItemModel
import com.draronor.core.data.model.PhotoModel
import com.draronor.core.data.util.Crypto
import org.json.JSONArray
import org.json.JSONException
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The base class starts with a null cursor, so the list stays empty until a cursor is supplied
 * through it.
 */
open class NewsFeedAdapter(listener: OnItemClickListener?) :
    CursorRecyclerAdapter<NewsFeedAdapter.ViewHolder>(null) {
    private val mListener: OnItemClickListener?
    private lateinit var mRequestQueue: RequestQueue

    private var deviceId: String? = null

    /**
     * An LruCache with default sizing counts entries, so it keeps at most 50 bitmaps, keyed by the
     * string the loader passes, before evicting the least recently used one.
     */
    internal val mCache: LruCache<String, Bitmap> by lazy { LruCache<String, Bitmap>(50) }

    /**
     * The loader is built on first use and reads mRequestQueue, so it must not be touched before
     * onAttachedToRecyclerView has created the queue, or the lateinit access throws.
     */
    protected val mImageLoader: ImageLoader by lazy {
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            override fun getBitmap(url: String): Bitmap? {
                return mCache.get(url)
            }

            override fun putBitmap(url: String, bitmap: Bitmap) {
                mCache.put(url, bitmap)
            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(view: View)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        deviceId = Crypto.getMD5DeviceID(recyclerView.context)
        // A queue stopped by an earlier detach is restarted rather than replaced, so the same
        // ImageLoader and its cache keep working after a reattach.
        if (::mRequestQueue.isInitialized) {
            mRequestQueue.start()
        } else {
            mRequestQueue = Volley.newRequestQueue(recyclerView.context, HurlStack())
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        mRequestQueue.stop()
    }

    override fun getItemViewType(position: Int): Int {
        // The !! throws if getItem returns null, so every position must map to a cursor row.
        val cursor: Cursor = getItem(position)!!
        val newsItem = NewsItemModel(cursor)
        // Only an exact "dfp" type, in any case, gets view type 1; "dfp-ad" and the other DFP
        // variants still get 0. Both types inflate the same layout.
        return if (newsItem.itemType.equals("dfp", ignoreCase = true)) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_feed_item, parent, false
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both view types share one branch, and getItemViewType here builds a second NewsItemModel
        // for the same row.
        when (getItemViewType(position)) {
            0, 1 -> {
                val cursor: Cursor = getItem(position)!!
                val newsItem = NewsItemModel(cursor)

                // DFP items are left unbound
                val itemType = newsItem.itemType
                // A null type is bound like a normal item; only the four listed DFP names,
                // compared without regard to case, are skipped.
                if (itemType == null || (!itemType.equals("dfp", ignoreCase = true)
                            && !itemType.equals("dfp-ad", ignoreCase = true)
                            && !itemType.equals("dfp-article", ignoreCase = true)
                            && !itemType.equals("dfp-announcement", ignoreCase = true))
                ) {
                    try {
                        holder.bind(position, newsItem, mListener)
                    } catch (e: JSONException) {
                        Timber.d(e)
                    }
                }
            }
        }
    }

    inner class ViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
        private val textHeadline: TextView = v.findViewById(R.id.text_headline)
        private val textAdvertiser: TextView = v.findViewById(R.id.text_advertiser)
        private val textCallToAction: TextView = v.findViewById(R.id.text_call_to_action)
        private val textBody: TextView = v.findViewById(R.id.text_body)
        private val textAdUnitId: TextView = v.findViewById(R.id.text_ad_unit_id)
        private val containerImages: View = v.findViewById(R.id.container_images)
        private val logoImage: ImageView = v.findViewById(R.id.logo_image)
        private val networkImage: NetworkImageView = v.findViewById(R.id.network_image)
        private val localImage: ImageView = v.findViewById(R.id.localImage)

        @Throws(JSONException::class)
        fun bind(position: Int, newsItem: NewsItemModel, listener: OnItemClickListener?) {
            // The tag carries the adapter position to the listener, because onItemClick receives
            // only the view.
            itemView.tag = position

            itemView.setOnClickListener { view -> listener?.onItemClick(view) }

            if (newsItem.created != Model.NULL_LONG) {
                // created is in seconds and Date needs milliseconds, so 1,700,000,000 becomes
                // 1,700,000,000,000.
                val timestamp: Long = newsItem.created * 1000
                val calendar = Date(timestamp)

                // The date part always uses US English day and month names, while the time part
                // follows the device's 12/24-hour setting.
                val df = SimpleDateFormat("EEE, d MMM yyyy", Locale.US)
                val date = df.format(calendar)

                val format: java.text.DateFormat =
                    DateFormat.getTimeFormat(itemView.context)
                val time = format.format(calendar)

                textCallToAction.text = "$date $time"
            } else {
                textCallToAction.text = ""
            }

            // Visibility is reset on every bind because a recycled holder keeps the previous row's
            // state.
            networkImage.setVisibility(View.VISIBLE)

            localImage.setVisibility(View.GONE)
            logoImage.setVisibility(View.GONE)

            networkImage.setErrorImageResId(R.drawable.placeholder_16_9)
            try {
                // images holds a JSON array string, and only its first photo is shown.
                if (newsItem.images != null && newsItem.images!!.isNotEmpty()) {
                    val photoArray = JSONArray(newsItem.images)
                    val photoJson = photoArray.getJSONObject(0)
                    val photo = PhotoModel(photoJson)

                    val previewURL = photo.bestPreviewURL
                    // When a photo has no preview URL, the image container is hidden but
                    // networkImage itself stays visible.
                    if (previewURL.isNullOrEmpty()) {
                        // Passing null clears the image and any request left over from the view's
                        // previous row.
                        networkImage.setImageUrl(null, mImageLoader)
                        containerImages.visibility = View.GONE
                    } else {
                        networkImage.setImageUrl(photo.bestPreviewURL, mImageLoader)
                        containerImages.visibility = View.VISIBLE
                    }
                } else {
                    networkImage.setImageUrl(null, mImageLoader)
                    networkImage.setVisibility(View.GONE)
                    containerImages.visibility = View.GONE
                }
            } catch (e: Exception) {
                networkImage.setImageUrl(null, mImageLoader)
                networkImage.setVisibility(View.GONE)
                containerImages.visibility = View.GONE

                Timber.d(e)
            }

            textHeadline.text = newsItem.action
            textAdvertiser.text = newsItem.user
            textBody.text = newsItem.content
            // A null or empty body removes the body view from the layout instead of leaving a
            // blank gap.
            textBody.visibility = if (newsItem.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * mListener has no initializer, so it is assigned here.
     */
    init {
        mListener = listener
    }
}
