/*
 * Singleton click listener whose handler takes no action on the clicked view.
 */
package com.draronor.core.fragment.base

import android.view.View

internal object StandDetailClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
