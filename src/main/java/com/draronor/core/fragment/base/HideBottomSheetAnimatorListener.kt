/*
 * Runs once a bottom-sheet animation ends on the host map fragment: it hides the metadata list,
 * shows its progress bar and clears the fragment's vector query objects. requireView throws if the
 * fragment has no view, while a missing child view is simply skipped.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.animation.Animator
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.ui.SimpleAnimatorListener

internal class HideBottomSheetAnimatorListener(
    private val hostFragment: HuntMapUIFragment
) : SimpleAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        hostFragment.requireView().findViewById<RecyclerView>(
            R.id.metadataRecyclerView
        )?.visibility = RecyclerView.GONE
        hostFragment.requireView().findViewById<ProgressBar>(
            R.id.metadataProgressBar
        )?.visibility = ProgressBar.VISIBLE
        hostFragment.clearVectorQueryObjects()
    }
}
