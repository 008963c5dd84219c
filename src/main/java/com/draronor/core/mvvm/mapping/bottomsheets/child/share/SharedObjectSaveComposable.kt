/*
 * Bottom-sheet content that lets the user save a shared map object either into a new hunt area or
 * into one picked from the supplied list. All choices live in remembered local state. Tapping a
 * list entry stores that area, which opens a confirm dialog that calls onSave. The top button
 * raises a flag that opens a dialog with a text field, prefilled from the object's title or name,
 * whose confirm hands the typed name to onNewHuntArea. A sticky row drawn after the column holds a
 * Back button wired to onBack; the composable itself only calls the callbacks and persists
 * nothing.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTextButton
import com.draronor.core.ui.composables.NegativeAlertDialogTextButton
import com.draronor.core.ui.composables.PositiveAlertDialogTextButton
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.R

/**
 * Renders huntAreas in the order given, and forwards sheetState only to the sticky row. onSave
 * receives the exact HuntAreaExt the user tapped and confirmed, and onNewHuntArea receives the
 * text field's current content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SharedObjectSaveComposable(
    mapObject: MapObject.SharedObject,
    huntAreas: List<HuntAreaExt>,
    sheetState: BottomSheetScaffoldState,
    onSave: (HuntAreaExt) -> Unit,
    onNewHuntArea: (name: String) -> Unit,
    onBack: () -> Unit
) {
    // A MarkerModel supplies its name and the other three known models their title. Any other
    // model type, or a null title or name, falls through orEmpty to an empty string, so a
    // ShapeModel with a null title yields "".
    val nameHint = when (val model = mapObject.model) {
        is LineModel -> model.title
        is MarkerModel -> model.name
        is ShapeModel -> model.title
        is SightingModel -> model.title
        else -> null
    }.orEmpty()

    // A non-null value both records the choice and acts as the visibility flag for the confirm
    // dialog below.
    var selectedHuntArea by remember { mutableStateOf<HuntAreaExt?>(null) }
    var showSaveAsHuntAreaDialog by remember { mutableStateOf(false) }
    // Seeded from nameHint only on first composition, because remember has no key. It is never
    // reset after Save or Cancel, so reopening the dialog shows whatever was last typed.
    var newHuntAreaName by remember { mutableStateOf(nameHint) }
    val focusRequester = remember { FocusRequester() }
    // Written only by the sticky row's onInitialOffsetSet callback; rememberSaveable keeps the
    // value across activity recreation, unlike the plain remember states above.
    var buttonsInitialOffset by rememberSaveable { mutableIntStateOf(0) }

    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Save Map Object",
            style = MaterialTheme.typography.headlineSmall.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.ExtraBold
            )
        )
        // Only opens the naming dialog; nothing is created until that dialog is confirmed.
        BottomSheetButton(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.tertiaryContainer,
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp),
            onClick = { showSaveAsHuntAreaDialog = true }
        ) {
            Text(text = "Save As New Hunt Area")
        }
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            text = "Add to existing hunt area",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Normal
            )
        )
        // The bottom padding is applied after the fixed height, so it eats into it: 256dp minus
        // 64dp leaves 192dp for the scrolling entries.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(256.dp)
                .padding(bottom = 64.dp),
        ) {
            // No key is passed, so items are tracked by position. A tap only selects the area;
            // saving waits for the dialog confirm.
            items(huntAreas) { huntArea ->
                TextButton(
                    onClick = { selectedHuntArea = huntArea }
                ) {
                    // A null name falls back to the same placeholder that the confirm dialog's
                    // title uses.
                    Text(text = huntArea.name ?: "(unnamed hunt area)")
                }
            }
        }
    }

    // Keeps track of the sticky row's reported offset
    BottomSheetStickyRow(
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = { buttonsInitialOffset = it }
    ) {
        // Back is the only action in the sticky row and is always visible, whichever dialog is
        // open.
        BottomSheetTextButton(
            text = "Back",
            onClick = onBack
        )
    }

    // Shown while a hunt area is selected. Save, Cancel or dismissing clears the selection and
    // closes the dialog.
    if (selectedHuntArea != null) {
        // Confirm reads the state again through ?.let because a delegated var cannot be
        // smart-cast. It calls onSave before clearing the selection, and clearing is what closes
        // the dialog.
        AlertDialog(
            onDismissRequest = { selectedHuntArea = null },
            confirmButton = {
                PositiveAlertDialogTextButton(
                    text = stringResource(R.string.action_save),
                    onClick = {
                        selectedHuntArea?.let(onSave)
                        selectedHuntArea = null
                    }
                )
            },
            dismissButton = {
                NegativeAlertDialogTextButton(
                    text = stringResource(R.string.action_cancel),
                    onClick = { selectedHuntArea = null }
                )
            },
            title = {
                Text(
                    "Save to ${
                        selectedHuntArea?.name ?: "(unnamed hunt area)"
                    }?"
                )
            }
        )
    }

    // Independent of the hunt-area selection, so in principle both dialogs could be flagged at
    // once; each clears only its own flag.
    if (showSaveAsHuntAreaDialog) {
        // Confirm passes newHuntAreaName untrimmed, so an empty or blank name reaches
        // onNewHuntArea unchanged. The flag is cleared after the callback returns.
        AlertDialog(
            onDismissRequest = { showSaveAsHuntAreaDialog = false },
            confirmButton = {
                PositiveAlertDialogTextButton(
                    text = stringResource(R.string.action_save),
                    onClick = {
                        onNewHuntArea(newHuntAreaName)
                        showSaveAsHuntAreaDialog = false
                    }
                )
            },
            dismissButton = {
                NegativeAlertDialogTextButton(
                    text = stringResource(R.string.action_cancel),
                    onClick = { showSaveAsHuntAreaDialog = false }
                )
            },
            title = {
                Text(text = "New Hunt Area")
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = "Create a new hunt area for this map object.")

                    TextField(
                        value = newHuntAreaName,
                        onValueChange = {
                            newHuntAreaName = it
                        },
                        modifier = Modifier.focusRequester(focusRequester),
                        label = { Text(text = "Hunt Area Name") },
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = MaterialTheme.colorScheme.onSurface,
                            focusedLabelColor = MaterialTheme.colorScheme.surfaceTint,
                            unfocusedLabelColor = MaterialTheme.colorScheme.surfaceTint
                        )
                    )
                    // The Unit key makes the effect run once each time the dialog content enters
                    // composition, so focus is requested on every opening. Effects launch after
                    // composition is applied, so the requester is already attached to the
                    // TextField.
                    LaunchedEffect(Unit) {
                        focusRequester.requestFocus()
                    }
                }
            }
        )
    }
}

/**
 * Uses a default MarkerModel and an empty list, so only the header, the new-area button and an
 * empty list render. The trailing lambda is onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun Preview() {
    DraroNorTheme3 {
        SharedObjectSaveComposable(
            mapObject = MapObject.SharedObject(MarkerModel()), // TODO populate data
            huntAreas = emptyList(), // TODO populate
            sheetState = rememberBottomSheetScaffoldState(),
            onSave = { },
            onNewHuntArea = { },
        ) { }
    }
}
