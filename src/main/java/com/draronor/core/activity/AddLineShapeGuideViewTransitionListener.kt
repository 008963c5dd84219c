/*
 * Waits for the add-object layout's transition to finish, then unhooks itself and asks the
 * activity to show the next guide step. It reaches the activity through the dismissed guide's
 * listener.
 */
package com.draronor.core.activity

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import com.draronor.core.mvvm.mapping.ui.MappingActivity

/**
 * One-shot hook that shows the ADD_LINE_SHAPE guide step when the drawer's layout transition ends.
 */
class AddLineShapeGuideViewTransitionListener(
    private val listener: AddLineShapeGuideViewListener
) : LayoutTransition.TransitionListener {

    /**
     * Nothing happens when a transition starts; only its end matters here.
     */
    override fun startTransition(
        transition: LayoutTransition?,
        container: ViewGroup?,
        view: View?,
        transitionType: Int
    ) = Unit

    override fun endTransition(
        transition: LayoutTransition,
        container: ViewGroup?,
        view: View?,
        transitionType: Int
    ) {
        // Removed first so the step appears once, not on every later transition.
        transition.removeTransitionListener(this)
        // Runs on the first transition end of any type, whatever view or change caused it.
        listener.mappingActivity.showGuideView(MappingActivity.GuideViewStep.ADD_LINE_SHAPE)
    }
}
