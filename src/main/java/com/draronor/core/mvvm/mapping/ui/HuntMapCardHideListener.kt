package com.draronor.core.mvvm.mapping.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Listens for the hunt card animating out and hides the view once the transition is complete.
 */
internal class HuntMapCardHideListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Set only once the animation ends, so the card stays visible while it slides out.
        view.visibility = View.GONE
    }
}
