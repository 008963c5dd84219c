/*
 * Stores each rank chosen in the picker into the shared selectedRank state.
 */
package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.MutableState

public class RankSelectListener(
    private val selectedRank: MutableState<String>
) : (String) -> Unit {
    override fun invoke(rank: String) {
        selectedRank.value = rank
    }
}
