package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.Composable
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

// Shows the date/time field with a default state and no-op callbacks.
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal val dateTimePickerFieldPreview: @Composable () -> Unit = {
    DateTimePickerField(
        HarvestSightingViewModel.State(),
        false,
        {
        },
        {
        }
    )
}
