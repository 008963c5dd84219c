/*
 * Supplies the OK label for a row-scoped button slot, reading action_ok through stringResource so
 * it is resolved during composition in the current locale.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.draronor.core.R

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal val timePickerOkText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.action_ok))
}
