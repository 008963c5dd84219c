/*
 * Callback that ignores the end of an opacity slider drag.
 */
package com.draronor.core.mvvm.mapping.ui.composables

// Empty function
internal object OpacityChangeFinished : Function0<Unit> {
    override fun invoke() {}
}
