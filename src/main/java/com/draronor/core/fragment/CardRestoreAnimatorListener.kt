/*
 * Resets a view's vertical offset and opacity when an animation ends, returning it to its resting
 * place after a slide or fade.
 */
package com.draronor.core.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class CardRestoreAnimatorListener constructor(
    private val view: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.translationY = 0f
        view.alpha = 1f
    }
}
