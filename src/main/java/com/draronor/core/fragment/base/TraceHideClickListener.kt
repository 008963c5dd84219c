/*
 * Forwards a click on the hide button unchanged to the shared toggle listener, passing the clicked
 * view along as its argument.
 */
package com.draronor.core.fragment.base

import android.view.View

/**
 * The hide button of the open trace toolbox; it toggles the toolbox through the same listener as
 * the trace button, so the open flag and the toolbox stay in step.
 */
internal class TraceHideClickListener(private val toggleListener: TraceDrawerToggleListener) : View.OnClickListener {
    override fun onClick(view: View) {
        toggleListener.onClick(view)
    }
}
