/*
 * When the guide view is dismissed, hooks a one-shot transition listener onto the add-object
 * layout and then opens the add-object drawer. The ADD_LINE_SHAPE step follows once that layout's
 * transition ends.
 */
package com.draronor.core.activity

import android.view.View
import android.widget.LinearLayout
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.ui.view.showcaseviewlib.listener.GuideListener

/**
 * mappingActivity is public so that the transition listener can reach the activity through this
 * object.
 */
class AddLineShapeGuideViewListener(
    val mappingActivity: MappingActivity
) : GuideListener {
    /**
     * addObjectLayout needs a LayoutTransition set, because the listener is added to it directly.
     */
    override fun onDismiss(view: View?) {
        // Attached before openAddObjectDrawer so the opening transition reaches the listener.
        mappingActivity.findViewById<LinearLayout>(R.id.addObjectLayout)
            .layoutTransition
            .addTransitionListener(
                AddLineShapeGuideViewTransitionListener(
                    this
                )
            )
        mappingActivity.openAddObjectDrawer(false)
    }
}
