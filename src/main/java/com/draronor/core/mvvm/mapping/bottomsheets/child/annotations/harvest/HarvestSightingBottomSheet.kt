/*
 * Holds composable lambdas stored as values: one adds 60 dp of blank height inside a lazy list,
 * and two render the weapon dropdown and story input fields with fixed arguments and no-op
 * callbacks.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

/**
 * As a LazyItemScope extension, this lambda can only be invoked as item content within a lazy
 * list.
 */
internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit =
    { Spacer(Modifier.height(60.dp)) }

internal val weaponDropdownFieldSample: @Composable () -> Unit =
    {
        WeaponDropdownField(
            selected = false,
            list = listOf(),
            onAddNewItem = null,
            onSelected = {}
        )
    }

/**
 * State is built from its constructor defaults alone, and the button callback does nothing.
 */
internal val storyInputFieldSample: @Composable () -> Unit =
    {
        StoryInputField(
            state = HarvestSightingViewModel.State(

            ),
            loading = false,
            buttonClicked = {}
        )
    }
