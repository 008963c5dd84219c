/*
 * Makes a modifier clickable so that a click writes the given hunt area into the shared selection
 * state, for rows that HuntAreaItem does not mark view-only.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.foundation.clickable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.draronor.core.data.model.ext.HuntAreaExt

/**
 * Makes a modifier clickable so that a click selects [huntArea].
 */
internal class SelectHuntAreaModifier<T>(
    private val huntArea: T,
    private val selectedHuntAreaState: MutableState<T?>
) : (Modifier) -> Modifier
        where T : HuntAreaExt {

    override fun invoke(modifier: Modifier): Modifier {
        // Each call builds a new SelectHuntAreaAction holding the same area and state.
        return modifier.clickable(
            onClick = SelectHuntAreaAction(huntArea, selectedHuntAreaState)
        )
    }
}
