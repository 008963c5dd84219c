/*
 * Implements all four AnimatorListener callbacks as no-ops, so an object expression can override
 * just onAnimationEnd, for example.
 */
package com.draronor.core.ui

import android.animation.Animator

/**
 * Animator listener with empty callbacks, so subclasses override only the ones they need.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
