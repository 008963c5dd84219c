/*
 * Dialog click listener whose onClick ignores both the dialog and the button pressed.
 */
package com.draronor.core.fragment.base

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //no-op
    }
}
