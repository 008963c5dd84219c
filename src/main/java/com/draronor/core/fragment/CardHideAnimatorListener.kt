/*
 * Hides a view once an animation on it finishes by setting it to GONE, so it no longer takes
 * layout space.
 */
package com.draronor.core.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class CardHideAnimatorListener constructor(
    private val view: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
    }
}
