/*
 * A RowScope composable lambda that shows the confirmation_no string resource as plain Text, so
 * its wording follows the app's localized resources.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.draronor.core.R

internal val DeleteMapObjectDialogNoText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.confirmation_no))
}
