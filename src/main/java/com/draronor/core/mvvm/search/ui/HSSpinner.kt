package com.draronor.core.mvvm.search.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatSpinner

/**
 * An AppCompatSpinner that has a callback for anytime the user
 * selects an item in the list (even if it's already the currently-selected item).
 */
class HSSpinner(context: Context, attributeSet: AttributeSet?): AppCompatSpinner(context, attributeSet) {

    var listener: AdapterView.OnItemSelectedListener? = null

    /**
     * Spinner skips its own callback when the position is unchanged; notifying here after super
     * reports every setSelection, repeats included.
     */
    override fun setSelection(position: Int) {
        super.setSelection(position)
        // The view argument is null and the id is 0, so listeners can rely only on the position.
        listener?.onItemSelected(this, null, position, 0)
    }

    /**
     * Allows setting an [AdapterView.OnItemSelectedListener] that will ALWAYS get notified
     * any time the user selects an item (even if the spinner selection hasn't actually changed,
     * because the user selects items based on what is displayed in the popup list, not the
     * actually-displayed spinner value).
     *
     * @param [listener] The listener to notify on item selection
     */
    fun setOnItemSelectedEvenIfUnchangedListener(listener: AdapterView.OnItemSelectedListener?) {
        this.listener = listener
    }

}
