package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.Composable
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

// Shows the name field with a default state and a no-op callback.
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal val nameFieldPreview: @Composable () -> Unit = {
    NameField(
        HarvestSightingViewModel.State(),
        false,
        { _: String ->
        }
    )
}
