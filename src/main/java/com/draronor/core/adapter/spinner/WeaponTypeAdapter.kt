/*
 * Backs a spinner with weapon entries read once from WeaponsDBORM at construction, and shows each
 * entry's type name with an image loaded over the network. The weapons list comes first and the
 * locker list follows it, so positions run through both lists in that order. Images load through a
 * Volley RequestQueue that every instance shares, and through an ImageLoader with a memory cache
 * for each instance. getView and getDropDownView bind the same layout the same way, and linkify
 * turns image paths into full URLs.
 */
package com.draronor.core.adapter.spinner

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.android.volley.toolbox.Volley
import com.draronor.core.R
import com.draronor.core.data.legacy.weapons.WeaponsDBORM
import com.draronor.core.data.legacy.weapons.WeaponsModel
import timber.log.Timber
import java.util.ArrayList

class WeaponTypeAdapter(context: Context, private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {
    companion object {
        const val TAG = "WeaponTypeAdapter"

        /**
         * Created lazily from the application context by sharedQueue and then reused by every
         * adapter instance, so the queue holds no Activity.
         */
        private var sQueue: RequestQueue? = null

        @Synchronized
        private fun sharedQueue(context: Context): RequestQueue =
            sQueue ?: Volley.newRequestQueue(context.applicationContext, HurlStack()).also { sQueue = it }
    }

    private var mWeapons: ArrayList<WeaponsModel?>? = null
    private var mLocker: ArrayList<WeaponsModel?>? = null
    private val mImageLoader: ImageLoader
    private val mRequestQueue: RequestQueue

    /**
     * The database is closed in finally whether or not the reads succeed. If open or a read
     * throws, the exception is only logged and any list not yet read stays null, which getCount
     * and getItem treat as empty.
     */
    init {
        var db: WeaponsDBORM? = null

        try {
            db = WeaponsDBORM(context).open()
            mWeapons = db.weapons
            mLocker = db.locker
        } catch (e: Exception) {
            Timber.d(e)
        } finally {
            db?.close()
        }

        mRequestQueue = sharedQueue(context)
        mImageLoader = ImageLoader(
            mRequestQueue,
            object : ImageLoader.ImageCache {
                // An LruCache with no sizeOf override counts entries, so this keeps the ten most
                // recently used bitmaps, keyed by the string the loader passes in.
                private val cache: LruCache<String, Bitmap> = LruCache(10)
                override fun putBitmap(url: String, bitmap: Bitmap) {
                    cache.put(url, bitmap)
                }

                override fun getBitmap(url: String): Bitmap? {
                    return cache.get(url)
                }
            }
        )
    }

    /**
     * Searches only the weapons list and compares type IDs without regard to case. Because weapons
     * fill the first positions, the index found is also the spinner position. Returns 0 when
     * nothing matches or the list is null.
     */
    fun getPositionOfTypeID(weaponTypeID: String): Int {
        val size = mWeapons?.size ?: 0
        for (i in 0 until size) {
            if (mWeapons!![i]!!.weaponTypeId.equals(weaponTypeID, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    override fun getCount(): Int {
        var size = 0
        if (mWeapons != null) {
            size += mWeapons!!.size
        }
        if (mLocker != null) {
            size += mLocker!!.size
        }
        return size
    }

    override fun getItem(position: Int): Any? {
        val size = if (mWeapons != null) {
            mWeapons!!.size
        } else {
            0
        }
        if (position < size && mWeapons != null) {
            return mWeapons!![position]
        }

        // Positions past the weapons list map into the locker. With 3 weapons and 2 locker items,
        // count is 5 and position 4 returns mLocker[1]. Positions outside 0 until count give null.
        val offset = size
        if (offset <= position && position < count && mLocker != null) {
            return mLocker!![position - offset]
        }

        return null
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_weapon, parent, false)
        val model = getItem(position) as WeaponsModel

        val name = view.findViewById<TextView>(R.id.text_name)
        name.text = model.weaponTypeName

        view.findViewById<NetworkImageView>(R.id.network_image)
            .setImageUrl(linkify(model.weaponImageUrl), mImageLoader)

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_weapon, parent, false)
        val model = getItem(position) as WeaponsModel

        val name = view.findViewById<TextView>(R.id.text_name)
        name.text = model.weaponTypeName

        // Makes the image visible on every bind, whatever state a recycled convertView carried.
        view.findViewById<NetworkImageView>(R.id.network_image).visibility = View.VISIBLE
        view.findViewById<NetworkImageView>(R.id.network_image)
            .setImageUrl(linkify(model.weaponImageUrl), mImageLoader)

        return view
    }

    // Prefixes relative image paths with the media host
    private fun linkify(input: String?): String {
        // Null gives an empty string. Input that matches Patterns.WEB_URL is returned as is.
        // Otherwise one leading slash is dropped before the prefix is added, so /img/a.png and
        // img/a.png give the same URL.
        if (input == null) {
            return ""
        }
        var query = input
        var output = input
        if (!Patterns.WEB_URL.matcher(query).matches()) {
            if (query.startsWith("/")) {
                query = query.substring(1)
            }
            output = "https://media.outdoors.example/$query"
        }
        return output
    }
}
