/*
 * A composable with no receiver that shows the confirmation_title string resource in white; unlike
 * the Delete label, its wording comes from resources.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.draronor.core.R

internal val DeleteMapObjectDialogTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.confirmation_title),
        color = Color.White
    )
}
