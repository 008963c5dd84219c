/*
 * Closes the trace drawer on click by hiding the bottom trace tool box and clearing the fragment's
 * open flag, keeping the view and the flag in step.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.view.View
import android.widget.RelativeLayout
import com.draronor.core.R

internal class TraceDrawerCloseListener(private val fragment: HuntMapUIFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.requireView().findViewById<View>(R.id.bottomToolBoxTrace).visibility = View.GONE
        fragment.pIsTraceDrawerOpen = false
    }
}
