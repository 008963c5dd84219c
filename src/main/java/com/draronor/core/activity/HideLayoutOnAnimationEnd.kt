/*
 * Animator listener that sets the given layout to GONE once an animation ends, so the hidden panel
 * stops taking space.
 */
package com.draronor.core.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.RelativeLayout

class HideLayoutOnAnimationEnd(
    private val layout: RelativeLayout
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        layout.visibility = View.GONE
    }
}
