/*
 * Base for action fragments that gives subclasses a Volley image loader with an in-memory bitmap
 * cache. It tints the window's navigation bar with the accent color while the fragment is started
 * and sets it back to black on stop.
 */
package com.draronor.core.fragment.action

import android.graphics.Bitmap
import android.util.LruCache
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley
import com.draronor.core.R

open class HSActionFragment : Fragment() {

    private val requestCache: RequestQueue by lazy {
        // Built from the host activity, so first use of imageLoader must come while the fragment
        // is attached.
        Volley.newRequestQueue(activity, HurlStack())
    }

    private val cache: LruCache<String, Bitmap> by lazy {
        // Without an overridden sizeOf, LruCache counts entries, so at most 50 bitmaps are kept,
        // keyed by URL.
        LruCache(50)
    }

    protected val imageLoader: ImageLoader by lazy {
        ImageLoader(requestCache, object : ImageLoader.ImageCache {
            override fun putBitmap(url: String, bitmap: Bitmap) {
                cache.put(url, bitmap)
            }

            override fun getBitmap(url: String): Bitmap? {
                return cache[url]
            }
        })
    }

    override fun onStart() {
        super.onStart()
        activity?.window?.navigationBarColor = ResourcesCompat.getColor(resources, R.color.draronor_accent, activity!!.theme)
    }

    override fun onStop() {
        activity?.window?.navigationBarColor = ResourcesCompat.getColor(resources, android.R.color.black, activity!!.theme)
        super.onStop()
    }
}
