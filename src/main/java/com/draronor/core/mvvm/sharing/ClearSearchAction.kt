/*
 * Resets the user search: the view model's search is cleared first, then the query field is
 * emptied and the selected user set to null.
 */
package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.draronor.core.data.gson.UserSearchResponse

public class ClearSearchAction(
    private val viewModel: ShareHuntAreaViewModel,
    private val currentQuery: MutableState<TextFieldValue>,
    private val selectedUser: MutableState<UserSearchResponse?>
) : () -> Unit {
    override fun invoke() {
        viewModel.clearSearch()
        currentQuery.value = TextFieldValue("")
        selectedUser.value = null
    }

}
