// A stand-in for the StickyHeaders library's layout manager, written from the app's calls. It lays
// the list out as a plain LinearLayoutManager; headers scroll with the list instead of staying
// pinned.
package com.jay.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class StickyHeadersLinearLayoutManager<T>(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout)
        where T : RecyclerView.Adapter<*>, T : StickyHeaders

/**
 * The app also creates the layout manager without naming its adapter type. This overload takes
 * that call: it uses no default arguments, so it is preferred over the constructor above.
 */
fun StickyHeadersLinearLayoutManager(context: Context): StickyHeadersLinearLayoutManager<*> =
    StickyHeadersLinearLayoutManager<Nothing>(context, RecyclerView.VERTICAL, false)
