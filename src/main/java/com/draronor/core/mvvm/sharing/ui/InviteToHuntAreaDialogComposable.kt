/*
 * Draws a dialog for inviting a user to a hunt area, with a search field, a list of matching
 * users, a rank picker and two share actions. The dialog keeps no data of its own: the query,
 * results, loading flags, selection and rank all come in as parameters, and every user action goes
 * out through a callback. The caller must therefore store each new value and recompose the dialog
 * with it. InviteToHuntAreaDialog stacks the pieces top to bottom, SearchResultsList draws each
 * result with UserProfileImage, and RankSelector wraps RankDropDownField, which keeps only its own
 * open/closed flag. Two private composables render the dialog with fixed sample data.
 */
package com.draronor.core.mvvm.sharing.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.ui.theme.DraronorAccentGreen
import com.draronor.core.ui.theme.onSurfacePlaceholder
import java.util.Locale

/**
 * Assembles the whole dialog from top to bottom: search field, results list, rank row and action
 * buttons. Dismissing it only calls onCancel, so the caller must stop composing it for it to go
 * away. The opt-in covers the experimental Material 3 APIs used here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InviteToHuntAreaDialog(
    currentQuery: TextFieldValue,
    selectedRank: String,
    selectedUser: UserSearchResponse?,
    isFetchingResponse: Boolean,
    isWaitingForResponse: Boolean,
    searchResults: List<UserSearchResponse>,
    onQueryEntered: (TextFieldValue) -> Unit,
    onRankChanged: (String) -> Unit,
    onUserSelected: (UserSearchResponse) -> Unit,
    onClearQueryClicked: () -> Unit,
    onShareToUserClicked: () -> Unit,
    onShareByLinkClicked: () -> Unit,
    onCancel: () -> Unit
) {

    // Remembered so that the same requester stays attached to the search field across
    // recompositions.
    val focusRequester = remember { FocusRequester() }

    // Composition locals can only be read in composable scope, so they are captured here for use
    // inside the row click lambda. The keyboard controller can be null, which is why it is called
    // with ?.
    val focusManager = LocalFocusManager.current
    val keyboardManager = LocalSoftwareKeyboardController.current


    AlertDialog(
        onDismissRequest = onCancel
    ) {
        // The fixed 500dp height gives the inner Column a bounded size, which the results list
        // needs so that its weight can resolve.
        Surface(
            modifier = Modifier
                .height(500.dp),
            shape = MaterialTheme.shapes.extraLarge,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 1.dp,
            shadowElevation = 16.dp
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                SearchTextField(
                    value = currentQuery,
                    focusRequester = focusRequester,
                    onValueChanged = onQueryEntered,
                    onClearClicked = onClearQueryClicked
                )

                // weight(1f) gives the list all the height left after the field, rank row and
                // buttons, so those stay pinned at the bottom however many results there are. A
                // click first clears focus and hides the keyboard, so the highlighted row and the
                // Invite button are not covered, and then reports the user.
                SearchResultsList(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    searchResults = searchResults,
                    selectedUser = selectedUser,
                    isLoading = isFetchingResponse,
                    onClick = { user ->
                        focusManager.clearFocus()
                        keyboardManager?.hide()
                        onUserSelected(user)
                    }
                )

                Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                    RankSelector(
                        selectedRank = selectedRank,
                        onSelectedRank = onRankChanged
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(onClick = onShareByLinkClicked) {
                        Text("Share by link")
                    }

                    // While the invite is pending, a spinner replaces the Invite button so it
                    // cannot be pressed again. The "Share by link" button stays active throughout.
                    if (isWaitingForResponse) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    } else {
                        // The button is enabled only once a user is selected. With a null
                        // selection it is shown but cannot be pressed.
                        Button(
                            onClick = onShareToUserClicked,
                            enabled = selectedUser != null
                        ) {
                            Text("Invite")
                        }
                    }
                }
            }
        }
    }

}

/**
 * Puts the "Rank" label beside the dropdown and passes the chosen rank straight through to
 * onSelectedRank.
 */
@Composable
fun RankSelector(
    selectedRank: String,
    onSelectedRank: (String) -> Unit
) {

    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Rank",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = DraronorAccentGreen,
                fontWeight = FontWeight.Medium
            )
        )

        RankDropDownField(
            selectedRank = selectedRank,
            onRankSelected = onSelectedRank
        )
    }

}

/**
 * Shows one clickable row per search result and highlights the row whose user equals selectedUser
 * under UserSearchResponse's ==. When isLoading is true, a spinner is added after the rows rather
 * than replacing them, so earlier results stay visible while new ones are fetched. An empty list
 * that is not loading shows nothing.
 */
@Composable
private fun SearchResultsList(
    modifier: Modifier = Modifier,
    searchResults: List<UserSearchResponse>,
    selectedUser: UserSearchResponse?,
    isLoading: Boolean,
    onClick: (UserSearchResponse) -> Unit
) {

    LazyColumn(
        modifier = modifier,
        state = rememberLazyListState(),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No key is passed, so rows are tracked by their position in searchResults.
        items(searchResults) { user ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (user == selectedUser) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent
                    )
                    .clickable { onClick(user) }
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                UserProfileImage(user = user)

                Column {
                    // canonicalName is nullable. When it is null, the row shows only the email
                    // line.
                    user.canonicalName?.let {
                        Text(text = it, style = MaterialTheme.typography.bodyMedium)
                    }
                    Text(text = user.email, style = MaterialTheme.typography.bodySmall)
                }
            }
        }

        // The spinner is the last lazy item, so with many results it can sit below the visible
        // area.
        if (isLoading) {
            item {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            }
        }
    }

}

/**
 * A single-line field that the caller controls. Each edit goes to onValueChanged, and the text
 * only changes once the caller passes the new value back in. The keyboard is set for email entry
 * with no capitalisation or autocorrect. It shows a search key, but the empty KeyboardActions
 * gives that key no handler of its own, so searching is driven only by onValueChanged.
 */
@Composable
private fun SearchTextField(
    value: TextFieldValue,
    focusRequester: FocusRequester,
    onValueChanged: (TextFieldValue) -> Unit,
    onClearClicked: () -> Unit
) {

    val textStyle = MaterialTheme.typography.bodyMedium

    OutlinedTextField(
        value = value,
        onValueChange = onValueChanged,
        modifier = Modifier
            .padding(start = 20.dp, top = 16.dp, end = 20.dp)
            .focusRequester(focusRequester),
        textStyle = textStyle,
        placeholder = {
            Text("Search by email", style = textStyle)
        },
        trailingIcon = {
            if (value.text.isNotEmpty()) {
                // Shown only while the text is non-empty. It does not clear the text itself:
                // onClearClicked must supply an empty value.
                IconButton(onClick = onClearClicked) {
                    Icon(
                        imageVector = Icons.Filled.Clear,
                        contentDescription = null
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Search
        ),
        keyboardActions = KeyboardActions(),
        singleLine = true,
        maxLines = 1,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            unfocusedIndicatorColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            disabledIndicatorColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            focusedPlaceholderColor = MaterialTheme.colorScheme.onSurfacePlaceholder,
            unfocusedPlaceholderColor = MaterialTheme.colorScheme.onSurfacePlaceholder
        )
    )

}

/**
 * Loads the user's thumbnail with Coil into a 40dp circle and crossfades it in, showing a spinner
 * while it loads. If the load fails, it falls back to a coloured circle holding one initial.
 */
@Composable
private fun UserProfileImage(user: UserSearchResponse) {

    val context = LocalContext.current

    SubcomposeAsyncImage(
        model = ImageRequest.Builder(context)
            .data(user.thumbnail)
            .crossfade(true)
            .build(),
        contentDescription = "Selected image",
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape),
        loading = {
            CircularProgressIndicator()
        },
        error = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.primary)
            ) {
                // Initial of the name, or of the e-mail when the name is blank
                val canonicalName = user.canonicalName
                val initial = if (!canonicalName.isNullOrBlank()) canonicalName[0] else user.email[0]
                Text(
                    text = initial.toString().uppercase(Locale.ROOT),
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = 16.sp
                    )
                )
            }
        },
        contentScale = ContentScale.Crop
    )

}

/**
 * A chip that shows the current rank and opens a menu of ranks. The only state it keeps is whether
 * the menu is open. Choosing an item reports the rank name and closes the menu, but the label only
 * changes once the caller passes the new selectedRank back in.
 */
@Composable
private fun RankDropDownField(
    selectedRank: String,
    onRankSelected: (String) -> Unit
) {

    // remember keeps the flag across recompositions, but it is not saved across activity
    // recreation, so the menu comes back closed after that.
    var openRanksList by remember {
        mutableStateOf(false)
    }


    // The Surface overload with onClick makes the whole chip the tap target for opening the menu.
    Surface(
        onClick = {
            openRanksList = true
        },

        modifier = Modifier
            .height(32.dp)
            .wrapContentWidth(),

        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 2.dp,
        shadowElevation = 4.dp
    ) {

        Row(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically){
            // Only the first character is upper-cased. For example, "member" becomes "Member", and
            // an empty rank stays empty, leaving the chip with just the arrow.
            Text(
                text = selectedRank.replaceFirstChar { it.uppercase(Locale.ROOT) },
                modifier = Modifier
                    .padding(start = 8.dp),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
            )


            Spacer(modifier = Modifier.width(8.dp))

            Icon(
                imageVector = Icons.Filled.ArrowDropDown,
                contentDescription = null
            )

        }

    }

    // The menu is visible while openRanksList is true. A tap outside or the back key calls
    // onDismissRequest, which closes it without changing the rank.
    DropdownMenu(
        expanded = openRanksList,
        onDismissRequest = { openRanksList = false },
        modifier = Modifier.background(MaterialTheme.colorScheme.surfaceVariant),
        properties = PopupProperties()
    ) {

        // Each map key is ignored, and its value is both the label shown and the string sent to
        // onRankSelected. As a result, selectedRank holds the display name, not the key. Items
        // appear in the map's iteration order.
        HuntareaMembershipRepository.ranksMapSpinner.forEach { (_, rankName) ->
            DropdownMenuItem(
                text = {
                    Text(rankName)
                },
                onClick = {
                    onRankSelected(rankName)
                    openRanksList = false
                },
                colors = MenuDefaults.itemColors()
            )
        }

    }


}


/**
 * Sample with empty data: no query and so no clear icon, no results, no selection and so a
 * disabled Invite button, and a blank rank label.
 */
@Composable
private fun PreviewShareHuntAreaDialogEmpty() {

    DraroNorTheme3 {
        InviteToHuntAreaDialog(
            currentQuery = TextFieldValue(""),
            selectedRank = "",
            selectedUser = null,
            isFetchingResponse = false,
            isWaitingForResponse = false,
            searchResults = listOf(),
            onQueryEntered = {},
            onRankChanged = {},
            onUserSelected = {},
            onClearQueryClicked = {},
            onShareToUserClicked = {},
            onShareByLinkClicked = {},
            onCancel = {}
        )
    }

}

/**
 * Sample with query "John" and two results, neither selected, so Invite stays disabled. Each
 * thumbnail is an empty string, and the rank label reads "Member".
 */
@Composable
private fun PreviewShareHuntAreaDialogWithSearch() {

    DraroNorTheme3 {
        InviteToHuntAreaDialog(
            currentQuery = TextFieldValue("John"),
            selectedRank = "member",
            selectedUser = null,
            isFetchingResponse = false,
            isWaitingForResponse = false,
            searchResults = listOf(
                UserSearchResponse(
                    id = 1,
                    canonicalName = "John Doe",
                    email = "user1@mail.example",
                    thumbnail = ""
                ),
                UserSearchResponse(
                    id = 2,
                    canonicalName = "John Smith",
                    email = "user2@mail.example",
                    thumbnail = ""
                )
            ),
            onQueryEntered = {},
            onRankChanged = {},
            onUserSelected = {},
            onClearQueryClicked = {},
            onShareToUserClicked = {},
            onShareByLinkClicked = {},
            onCancel = {}
        )
    }

}
