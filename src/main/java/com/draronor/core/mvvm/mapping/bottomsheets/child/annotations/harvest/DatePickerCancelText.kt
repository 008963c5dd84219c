package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.draronor.core.R

/**
 * Same content as timePickerCancelText, but kept as a separate value so either can change alone.
 */
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal val datePickerCancelText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.action_cancel))
}
