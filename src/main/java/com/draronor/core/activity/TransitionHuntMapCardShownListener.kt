package com.draronor.core.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class TransitionHuntMapCardShownListener(private val view: View) : AnimatorListenerAdapter() {

    /**
     * Also called when the animation is cancelled, so the card never stays half moved or faded.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Reset the card to its resting position and full opacity
        view.translationY = 0f
        view.alpha = 1f
    }
}
