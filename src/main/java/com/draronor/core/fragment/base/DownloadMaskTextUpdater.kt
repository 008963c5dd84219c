/*
 * Runnable that rewrites the download mask message on the map fragment's view, substituting the
 * size in megabytes into the download_mask_message string resource with String.format.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.draronor.core.R

class DownloadMaskTextUpdater internal constructor(private val activity: FragmentActivity, private val fragment: HuntMapUIFragment, private val sizeInMb: Int) : Runnable {
    override fun run() {
        // requireView throws IllegalStateException if this runs after the fragment's view is gone.
        val downloadMaskMessageView = fragment.requireView().findViewById<TextView>(R.id.download_mask_message)
        val waitMessage = activity.getString(R.string.download_mask_message)
        downloadMaskMessageView.text = String.format(waitMessage, sizeInMb)
    }
}
