package com.draronor.core.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class TransitionHuntMapCardHiddenListener(private val view: View) : AnimatorListenerAdapter() {

    /**
     * Also called on cancel, so a hide that is cut short still ends with the card gone.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Hide the card once the animation has finished
        view.visibility = View.GONE
    }
}
