/*
 * Builds the body of the "Share Hunt Area" dialog as one stateless composable. The caller owns and
 * passes in all state: the query, search results, selected user, chosen rank and the two loading
 * flags. User actions go back out through the callbacks. Text goes to onQueryEntered, and the
 * search results drive either a result list or a hint. The rank row and the share button then act
 * on the selected user, and a full-screen spinner is added while a response is awaited.
 */
package com.draronor.core.mvvm.sharing.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.ui.composables.HSFullScreenLoadingSpinner
import com.draronor.core.ui.theme.DraronorAccentGreen
import com.draronor.core.ui.theme.divider
import com.draronor.core.ui.theme.parse

/**
 * Keeps no state of its own. Every value is read from parameters, so the screen changes only when
 * the caller passes new values. focusManager and keyboardController let the buttons close the
 * keyboard before they hand off to the caller.
 */
@Composable
fun InviteToHuntAreaDialogContent(
    isWaitingForResponse: Boolean,
    currentQuery: TextFieldValue,
    focusRequester: FocusRequester,
    onQueryEntered: (TextFieldValue) -> Unit,
    onClearQueryClicked: () -> Unit,
    searchResults: List<UserSearchResponse>,
    selectedUser: UserSearchResponse?,
    isFetchingResponse: Boolean,
    onUserSelected: (UserSearchResponse) -> Unit,
    selectedRank: String,
    onRankChanged: (String) -> Unit,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    onShareToUserClicked: () -> Unit,
    onShareByLinkClicked: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            textAlign = TextAlign.Center,
            text = "Share Hunt Area",
            style = MaterialTheme.typography.headlineMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            ),
            modifier = Modifier.padding(top = 24.dp)
        )
        SearchTextField(
            currentQuery = currentQuery,
            focusRequester = focusRequester,
            onQueryEntered = onQueryEntered,
            onClearQueryClicked = onClearQueryClicked,
        )

        // Both branches give their child weight(1f), so the list or the hint box fills the
        // leftover height. That keeps the rank row and the buttons pinned below it whether or not
        // there are results.
        if (searchResults.isNotEmpty()) {
            SearchResultsList(
                modifier = Modifier.weight(1f),
                results = searchResults,
                selectedUser = selectedUser,
                isFetchingResponse = isFetchingResponse
            ) {
                // Forwards the tapped user unchanged. Selection is only shown once the caller
                // passes it back in as selectedUser.
                onUserSelected(it)
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    modifier = Modifier
                        .padding(32.dp)
                        .align(Alignment.TopCenter),
                    text = when (currentQuery.text.length) {
                        0 -> "Start typing to see results"
                        in 1..4 -> "Keep typing to see results"
                        else -> ""
                    },
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = .2f),
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

        // SpaceBetween pushes the rank selector to the start edge and the share button to the end
        // edge of the padded row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 16.dp,
                    start = 24.dp,
                    end = 24.dp,
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RankSelector(
                currentSelection = selectedRank,
                onRankChanged = onRankChanged
            )

            // The button is enabled only while selectedUser is non-null, so onShareToUserClicked
            // is never called without a chosen user. Focus is cleared and the keyboard hidden
            // before the callback runs. The hide step is skipped when no keyboard controller was
            // supplied.
            Button(
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    onShareToUserClicked()
                },
                enabled = selectedUser != null,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                ),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 24.dp,
                    top = 10.dp,
                    bottom = 10.dp,
                ),
                content = {
                    ShareToUserButtonContent()
                }
            )
        }

        // The divider separates direct sharing from link sharing. Its colour comes from the
        // theme's divider extension, applied as a background.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .background(MaterialTheme.colorScheme.divider)
        )

        OutlinedButton(
            onClick = {
                focusManager.clearFocus()
                keyboardController?.hide()
                onShareByLinkClicked()
            },
            modifier = Modifier
                .align(Alignment.End)
                .padding(all = 16.dp),
            enabled = false,
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = Color.Transparent,
                contentColor = DraronorAccentGreen
            ),
            border = BorderStroke(1.dp, Color.parse(parsedColor = "#8B938A")),
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 24.dp,
                top = 10.dp,
                bottom = 10.dp,
            ),
            content = {
                OutlinedShareByLinkButtonContent()
            }
        )
    }

    // The spinner is emitted after the Column and outside it. It therefore sits in the caller's
    // layout next to the dialog content rather than taking a slot in the column. It shows only
    // while isWaitingForResponse is true, which is separate from isFetchingResponse, the flag the
    // result list receives.
    if (isWaitingForResponse) {
        HSFullScreenLoadingSpinner(modifier = Modifier.fillMaxWidth())
    }
}
