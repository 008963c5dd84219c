/*
 * Names the positions that a draggable panel can take.
 */
package com.draronor.core.mvvm.mapping.ui.composables

enum class DragValue {
    FullScreen, QuarterScreen, HalfScreen, Hidden
}
