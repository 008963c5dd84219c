/*
 * Dialog button handler that passes the EditText's current text as the name to the fragment's
 * offline map download, with false as the second argument.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.content.DialogInterface
import android.widget.EditText

class DownloadNameClickListener internal constructor(private val input: EditText, private val fragment: HuntMapUIFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.downloadOfflineMap(input.text.toString(), false)
    }
}
