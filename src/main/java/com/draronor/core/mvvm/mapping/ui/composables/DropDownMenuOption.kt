/*
 * Holds one dropdown entry: its untyped type and image, and its label.
 */
package com.draronor.core.mvvm.mapping.ui.composables

data class DropDownMenuOption(val type: Any? = null, val image: Any? = null, val name: String = "")
