/*
 * Builds one dropdown entry per moon-phase string, in list order, inside the menu's column. Each
 * entry's label comes from MoonPhaseItemText and its click from MoonPhaseItemClick, which closes
 * the menu through the shared expanded state.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MoonPhaseMenuItems(
    private val moonphases: List<String>,
    private val expanded: MutableState<Boolean>,
    private val onMoonhpaseSelected: (String) -> Unit
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // An empty list yields no entries, and duplicate strings each get their own entry.
        moonphases.forEach { phase ->
            val onClick = remember(expanded, onMoonhpaseSelected, phase) {
                // The remember keys cover every handler argument, so recomposition reuses the same
                // handler until one of them changes.
                MoonPhaseItemClick(
                    onMoonhpaseSelected, phase, expanded
                )
            }
            DropdownMenuItem(
                text = {
                    MoonPhaseItemText(
                        phase = phase
                    ).invoke()
                },
                onClick = onClick,
                colors = MenuDefaults.itemColors()
            )
        }
    }
}
