/*
 * Shows one full-size photo, fetched from urlFullSize through the inherited image loader.
 */
package com.draronor.core.fragment.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.toolbox.NetworkImageView
import com.draronor.core.R

class PhotoActionFragment : HSActionFragment() {

    private lateinit var mRootView: View
    var urlFullSize: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mRootView = inflater.inflate(R.layout.fragment_action_photo, container, false)

        if (savedInstanceState == null) {
            setupUI()
        }

        return mRootView
    }

    private fun setupUI() {
        val networkImageView = mRootView.findViewById<NetworkImageView>(R.id.network_image)
        // urlFullSize is read once here, so it must be set before the fragment's view is created.
        networkImageView.setImageUrl(urlFullSize, imageLoader)
    }
}
