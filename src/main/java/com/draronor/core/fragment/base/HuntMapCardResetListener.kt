package com.draronor.core.fragment.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Animator Listener used to reset the Marker Card components after they've been animated
 * @param view The View that holds the components
 */
class HuntMapCardResetListener internal constructor(private val view: View) : AnimatorListenerAdapter() {
    /**
     * Puts the card back at rest position and full opacity, so the next show starts from a clean
     * state.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.translationY = 0f
        view.alpha = 1.0f
    }
}
