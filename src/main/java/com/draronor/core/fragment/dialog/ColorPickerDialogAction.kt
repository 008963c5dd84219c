/*
 * Callback that ColorPickerDialog calls when its default button is pressed, before it dismisses
 * itself.
 */
package com.draronor.core.fragment.dialog

interface ColorPickerDialogAction {
    fun onPressedDefault()
}
