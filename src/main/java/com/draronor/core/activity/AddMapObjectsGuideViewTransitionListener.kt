/*
 * Second half of the ADD_MAP_OBJECTS hand-off. It holds the dismissed guide's listener only to
 * reach its activity, ignores transition starts and reacts to the first transition end.
 */
package com.draronor.core.activity

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import com.draronor.core.mvvm.mapping.ui.MappingActivity

/**
 * One-shot hook that shows the ADD_MAP_OBJECTS guide step once the drawer's layout transition
 * ends.
 */
class AddMapObjectsGuideViewTransitionListener(private val listener : AddMapObjectsGuideViewListener) : LayoutTransition.TransitionListener {

        /**
         * Left empty: only the end of a transition shows the step.
         */
        override fun startTransition(
            transition: LayoutTransition?,
            container: ViewGroup?,
            view: View?,
            transitionType: Int
        ) {
        }

        override fun endTransition(
            transition: LayoutTransition,
            container: ViewGroup?,
            view: View?,
            transitionType: Int
        ) {
            // Removed first so that later transitions in this layout don't show the step again.
            transition.removeTransitionListener(this)
            // Neither the changed view nor the transition type is checked, so whichever change
            // ends first shows the step.
            listener.mappingActivity.showGuideView(MappingActivity.GuideViewStep.ADD_MAP_OBJECTS)
        }
    }
