/*
 * Supplies the handle and hiddenExtent that DragLayout uses to work out how far to push the
 * drawer; the handle is looked up again on every access, by resource entry name.
 */
package com.draronor.core.ui.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A drawer of a DragLayout: a handle that stays on screen while the drawer is closed, and the
 * content beside it. The handle is the child whose id name ends in "_handle" (for example
 * hunt_map_drawer_list_handle); without one, the first child is taken.
 */
class DraggedDrawer : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    val handle: View?
        get() {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.id != View.NO_ID && entryName(child.id).endsWith("_handle")) return child
            }
            // The fallback needs at least two children; a lone child gives no handle, so the whole
            // drawer hides when closed.
            return if (childCount > 1) getChildAt(0) else null
        }

    /**
     * Width (or height, for a drawer at the top or bottom) of the part that is hidden when the
     * drawer is closed; a gone handle keeps nothing on screen.
     */
    internal fun hiddenExtent(vertical: Boolean): Int {
        val h = handle?.takeIf { it.visibility != View.GONE }
        return if (vertical) {
            // For example, a 200 px tall top drawer with a visible 48 px handle hides 152 px.
            height - (h?.height ?: 0)
        } else {
            width - (h?.width ?: 0)
        }
    }

    /**
     * Ids with no resource entry, such as generated ones, make the lookup throw; they count as no
     * match.
     */
    private fun entryName(id: Int): String = try {
        resources.getResourceEntryName(id)
    } catch (e: Exception) {
        ""
    }
}
