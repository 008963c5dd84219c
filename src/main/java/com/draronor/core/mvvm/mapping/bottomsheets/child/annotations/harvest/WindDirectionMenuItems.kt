/*
 * Builds one dropdown entry per wind-direction string, in list order, inside the menu's column.
 * Each label comes from WindDirectionItemText and each click from WindDirectionItemClick, which
 * closes the menu through the shared expanded state before reporting the direction.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class WindDirectionMenuItems(
    private val directions: List<String>,
    private val expanded: MutableState<Boolean>,
    private val onDirectionSelected: (String) -> Unit
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // An empty list yields no entries, and duplicate strings each get their own entry.
        directions.forEach { direction ->
            val onClick = remember(expanded, onDirectionSelected, direction) {
                // The remember keys cover every handler argument, so recomposition reuses the same
                // handler until one of them changes.
                WindDirectionItemClick(
                    onDirectionSelected, direction, expanded)
            }
            DropdownMenuItem(
                text = {
                    WindDirectionItemText(
                        phase = direction
                    ).invoke()
                },
                onClick = onClick,
                colors = MenuDefaults.itemColors()
            )
        }
    }
}
