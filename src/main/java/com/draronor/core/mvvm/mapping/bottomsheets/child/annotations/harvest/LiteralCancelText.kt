/*
 * Supplies a Cancel label for a row-scoped composable slot.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The text is fixed here rather than read from string resources.
 */
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal val literalCancelText: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}
