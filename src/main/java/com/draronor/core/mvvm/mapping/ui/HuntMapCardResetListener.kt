package com.draronor.core.mvvm.mapping.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Listens for the hunt card animating in and resets the views transition.
 */
internal class HuntMapCardResetListener(private val view: View) : AnimatorListenerAdapter() {
    /**
     * Restores offset and opacity so the next animation starts from the resting position.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.translationY = 0f
        view.alpha = 1f
    }
}
