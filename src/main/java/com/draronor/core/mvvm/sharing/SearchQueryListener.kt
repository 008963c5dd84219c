/*
 * On each text change, stores the new field value first, then passes its plain text to the view
 * model's user search.
 */
package com.draronor.core.mvvm.sharing

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

public class SearchQueryListener(
    private val viewModel: ShareHuntAreaViewModel,
    private val currentQuery: MutableState<TextFieldValue>
) : (TextFieldValue) -> Unit {
    override fun invoke(emailQuery: TextFieldValue) {
        currentQuery.value = emailQuery
        viewModel.searchForUsers(emailQuery.text)
    }
}
