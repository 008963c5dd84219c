/*
 * When the previous guide step is dismissed, attaches a one-shot transition listener to the
 * add-object layout and opens the add-object drawer. That listener shows the ADD_MAP_OBJECTS step
 * when the layout's transition ends.
 */
package com.draronor.core.activity

import android.view.View
import android.widget.LinearLayout
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.ui.view.showcaseviewlib.listener.GuideListener

class AddMapObjectsGuideViewListener(val mappingActivity: MappingActivity) : GuideListener {
    override fun onDismiss(view: View?) {
        // Attached before the drawer opens so that the transition triggered by opening is caught.
        mappingActivity.findViewById<LinearLayout>(R.id.addObjectLayout).layoutTransition.addTransitionListener(
            AddMapObjectsGuideViewTransitionListener(this)
        )
        mappingActivity.openAddObjectDrawer(false)
    }
}
