/*
 * Builds the harvest and sighting bottom sheet in Compose. HarvestSightingScreen collects the view
 * model's state, keeps the edit flag and the date, time, photo and delete dialog flags in
 * remembered MutableState, and hands them to the per-row item objects and to the dialogs drawn
 * after the list. Field edits go straight to view-model setters, and each dialog writes its picked
 * value back through a view-model call before clearing its own flag. The small top-level setters
 * and isEditing let row helpers read and change these shared flags without owning them. The other
 * composables are stateless fields fed by State and callbacks; only WeaponDropdownField and
 * MenuField keep their own remembered menu-open flags.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.draronor.core.R
import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDeleteButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDirectionsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetEditButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.DeleteMapObjectDialog
import com.draronor.core.ui.composables.HorizontalSpacer

/**
 * Whether the sighting's fields can be changed right now.
 */
internal fun isEditing(isEditingState: MutableState<Boolean>): Boolean = isEditingState.value

/**
 * Setting this from a click handler recomposes HarvestSightingScreen, which adds or drops the
 * DatePickerDialog on that pass.
 */
internal fun setOpenDatePickerDialog(openDatePickerDialogState: MutableState<Boolean>, open: Boolean) {
    openDatePickerDialogState.value = open
}

/**
 * Any option other than the noTimePicker instance opens the time dialog for that option; passing
 * noTimePicker closes it.
 */
internal fun setOpenTimePickerDialog(
    openTimePickerDialogState: MutableState<TimePickerOption>,
    option: TimePickerOption
) {
    openTimePickerDialogState.value = option
}

/**
 * Marks that no time picker is open; compared by identity, so a picker for an empty time still
 * opens.
 */
private val noTimePicker = TimePickerOption.Observed("")

/**
 * The harvest or sighting sheet: photo, name, type, date and time, weapon, stats, weather and the
 * story, with the save, cancel, edit, delete and directions buttons below. New objects open in
 * edit mode.
 */
@Composable
fun HarvestSightingScreen(
    viewModel: HarvestSightingViewModel,
    sheetState: BottomSheetScaffoldState,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    openMarkerTypeSelectionSheet: (Int) -> Unit,
    onDismiss: () -> Unit,
    onGetDirections: () -> Unit
) {
    // Lifecycle-aware collection: updates pause while the owner is below STARTED, and each new
    // State recomposes the sheet.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val mapObject = viewModel.mapObject
    // Keyed on mapObject, so a different object resets the flag; new objects, or ones already
    // flagged as editing, start editable. The object's isEditing is read only when the key
    // changes, so later changes to it don't reach this flag.
    val isEditingState = remember(mapObject) { mutableStateOf(mapObject.isNew || mapObject.isEditing.value) }
    val openDatePickerDialogState = remember { mutableStateOf(false) }
    // Starts at the noTimePicker sentinel, so no time dialog shows at first.
    val openTimePickerDialogState = remember { mutableStateOf<TimePickerOption>(noTimePicker) }
    val openImagePickerDialogState = remember { mutableStateOf(false) }
    val isDeleteDialogShown = remember { mutableStateOf(false) }
    // Filled from BottomSheetStickyRow's onInitialOffsetSet and passed to AnimatedSightingItem.
    val buttonsInitialOffsetState = remember { mutableIntStateOf(0) }

    // The value SightingDisposable returns serves as this effect's dispose handle, run when the
    // screen leaves composition or viewModel changes.
    DisposableEffect(viewModel) { SightingDisposable(viewModel) }

    // Lazy list, so rows are composed as they scroll into view; the 24 dp horizontal padding
    // applies to every row.
    LazyColumn(modifier = Modifier.padding(horizontal = 24.dp)) {
        // with(...) { Content() } calls Content with the item object as receiver, while the rows
        // from 184 on invoke their helper directly with the LazyItemScope as argument.
        item { with(PhotoPickerItem(state, openImagePickerDialogState, isEditingState)) { Content() } }
        item { with(NameFieldItem(state, viewModel, isEditingState)) { Content() } }
        item {
            with(AnimatedSightingItem(viewModel, isEditingState, state, openMarkerTypeSelectionSheet, buttonsInitialOffsetState)) {
                Content()
            }
        }
        item { DateTimeFieldItem(state, openDatePickerDialogState, isEditingState, openTimePickerDialogState)(this) }
        // The weapon row exists only for harvests; when markerType changes, the next recomposition
        // adds or removes it.
        if (state.markerType == HarvestSightingViewModel.MarkerType.HARVEST) {
            item { WeaponDropdownItem(state, viewModel, isEditingState)(this) }
        }
        item { StatsItem(state, viewModel, isEditingState)(this) }
        // Gets openTimePickerDialogState so its sun and moon taps can open the same time dialog as
        // the observed time.
        item { WeatherItem(state, viewModel, isEditingState, openTimePickerDialogState)(this) }
        item {
            // Story edits go to the view model through SetStoryFunction, and the field is disabled
            // while weather loads.
            StoryInputField(
                state = state,
                loading = state.isWeatherLoading,
                buttonClicked = {},
                isEditing = isEditing(isEditingState),
                onStoryChanged = SetStoryFunction(viewModel)
            )
        }
        item(content = listBottomSpacer)
    }

    // The offset the row reports is stored for AnimatedSightingItem; the buttons inside switch
    // with the edit flag.
    BottomSheetStickyRow(
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = { buttonsInitialOffsetState.intValue = it }
    ) {
        // View mode offers directions, edit and delete; edit mode offers cancel and save.
        if (!isEditingState.value) {
            BottomSheetDirectionsButton(onClick = onGetDirections)
            HorizontalSpacer(8.dp)
            BottomSheetEditButton(onClick = { isEditingState.value = true })
            HorizontalSpacer(8.dp)
            BottomSheetDeleteButton(onClick = { isDeleteDialogShown.value = true })
        } else {
            // A new object has no saved view to return to, so cancel closes the sheet; an existing
            // object only leaves edit mode.
            BottomSheetCancelButton(onClick = {
                if (mapObject.isNew) {
                    onDismiss()
                } else {
                    isEditingState.value = false
                }
            })
            HorizontalSpacer(8.dp)
            // The map draws a harvest or sighting by its type, so one is saved only with a type.
            BottomSheetSaveButton(enabled = !state.type.isNullOrEmpty(), onClick = {
                onSave()
                isEditingState.value = false
            })
        }
    }

    // The picker state is remembered inside this if, so it is dropped on close and each opening
    // starts fresh at state.timestamp.
    if (openDatePickerDialogState.value) {
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = state.timestamp)
        DatePickerDialog(
            onDismissRequest = { setOpenDatePickerDialog(openDatePickerDialogState, false) },
            confirmButton = {
                TextButton(
                    onClick = {
                        DatePickedConfirm({ viewModel.datePicked(it, true) }, datePickerState)()
                        setOpenDatePickerDialog(openDatePickerDialogState, false)
                    },
                    content = datePickerOkText
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { setOpenDatePickerDialog(openDatePickerDialogState, false) },
                    content = datePickerCancelText
                )
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    // Read into a local so the confirm handler dispatches on the option that opened this dialog.
    val timeOption = openTimePickerDialogState.value
    if (timeOption !== noTimePicker) {
        // Created inside the if, so each opening starts at the picker's default time, not at the
        // field's current value.
        val timePickerState = rememberTimePickerState()
        // On confirm, Observed goes to observedTimePicked and each sun or moon option goes to its
        // own setter with the picked hour and minute; the dialog closes only after that write.
        AlertDialog(
            onDismissRequest = { setOpenTimePickerDialog(openTimePickerDialogState, noTimePicker) },
            confirmButton = {
                TextButton(
                    onClick = {
                        val hour = timePickerState.hour
                        val minute = timePickerState.minute
                        when (timeOption) {
                            is TimePickerOption.Observed -> viewModel.observedTimePicked(hour, minute, true)
                            is TimePickerOption.Sunrise -> viewModel.sunrisePicked(hour, minute)
                            is TimePickerOption.Sunset -> viewModel.sunsetPicked(hour, minute)
                            is TimePickerOption.Moonrise -> viewModel.moonrisePicked(hour, minute)
                            is TimePickerOption.Moonset -> viewModel.moonsetPicked(hour, minute)
                        }
                        setOpenTimePickerDialog(openTimePickerDialogState, noTimePicker)
                    },
                    content = timePickerOkText
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { setOpenTimePickerDialog(openTimePickerDialogState, noTimePicker) },
                    content = timePickerCancelText
                )
            },
            text = { TimePicker(state = timePickerState) }
        )
    }

    // The launchers stay in the composition while the picked photo comes back (the dialog closes on launch).
    val pickImage = viewModel.chooseImagePicker()
    // Remembered once, so the launcher built from it and the launch call below use the same Uri
    // across recompositions.
    val cameraUri = remember { viewModel.getCameraImageUri() }
    val takePicture = viewModel.takePictureWithCamera(cameraUri)
    // Confirm launches the camera into cameraUri and dismiss opens the image-only media picker;
    // the results go to the launchers the view model built.
    if (openImagePickerDialogState.value) {
        AlertDialog(
            onDismissRequest = { openImagePickerDialogState.value = false },
            confirmButton = {
                TextButton(onClick = {
                    openImagePickerDialogState.value = false
                    takePicture.launch(cameraUri)
                }) { Text(text = "Take photo") }
            },
            dismissButton = {
                TextButton(onClick = {
                    openImagePickerDialogState.value = false
                    pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }) { Text(text = "Choose photo") }
            }
        )
    }

    // Confirming closes the dialog, then calls onDelete before onDismiss, so the delete is
    // requested before the sheet goes away.
    if (isDeleteDialogShown.value) {
        DeleteMapObjectDialog(
            message = stringResource(R.string.confirmation_delete_marker),
            confirmButton = {
                isDeleteDialogShown.value = false
                onDelete()
                onDismiss()
            },
            dismissButton = { isDeleteDialogShown.value = false }
        )
    }
}

/**
 * Date and time side by side at equal width, each tappable only while editing; opening a picker is
 * left to the callbacks.
 */
@Composable
fun DateTimePickerField(
    state: HarvestSightingViewModel.State,
    isEditing: Boolean,
    onDateClick: () -> Unit,
    onTimeClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        FieldBox(
            label = stringResource(R.string.trailcam_photo_details_date_taken),
            value = state.observedDateString,
            enabled = isEditing,
            onClick = onDateClick,
            modifier = Modifier.weight(1f)
        )
        FieldBox(
            label = "Time",
            value = state.observedTimeString,
            enabled = isEditing,
            onClick = onTimeClick,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Controlled single-line field: each keystroke goes to onNameChanged, and the shown text changes
 * only when the caller's state does.
 */
@Composable
fun NameField(
    state: HarvestSightingViewModel.State,
    isEnabled: Boolean,
    onNameChanged: (String) -> Unit
) {
    OutlinedTextField(
        value = state.name,
        onValueChange = onNameChanged,
        enabled = isEnabled,
        singleLine = true,
        label = { Text(text = "Name") },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
    )
}

/**
 * The sighting's photo, or a placeholder that asks for one; tapping opens the picker unless
 * isDisabled.
 */
@Composable
fun PhotoPickerField(
    isDisabled: Boolean,
    imageUri: Uri,
    onPick: () -> Unit
) {
    // height is applied before padding, so the 16 dp top gap comes out of the 160 dp and the
    // coloured, clickable surface is 144 dp tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(160.dp)
            .padding(top = 16.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp))
            .clickable(enabled = !isDisabled, onClick = onPick),
        contentAlignment = Alignment.Center
    ) {
        // Uri.EMPTY means no photo yet; the placeholder is the photos string formatted with a
        // count of 0.
        if (imageUri == Uri.EMPTY) {
            Text(
                text = stringResource(R.string.photos, 0),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            // Crop scales the photo to fill the box and clips what overflows.
            AsyncImage(
                model = imageUri,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * The five data fields of the chosen harvest or sighting type.
 */
@Composable
fun StatsSection(
    state: HarvestSightingViewModel.State,
    viewModel: HarvestSightingViewModel,
    isEditing: Boolean
) {
    // Pairs each value with its view-model setter as a bound reference, so one loop draws data1 to
    // data5 in order; the fields carry no labels.
    val fields = listOf(
        state.data1 to viewModel::setData1,
        state.data2 to viewModel::setData2,
        state.data3 to viewModel::setData3,
        state.data4 to viewModel::setData4,
        state.data5 to viewModel::setData5,
    )
    Column(modifier = Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        fields.forEach { (value, onChange) ->
            OutlinedTextField(
                value = value,
                onValueChange = onChange,
                enabled = isEditing,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
fun StoryInputField(
    state: HarvestSightingViewModel.State,
    loading: Boolean,
    buttonClicked: () -> Unit,
    isEditing: Boolean = true,
    onStoryChanged: (String) -> Unit = {}
) {
    // Text field and save button share one enabled rule, editing and not loading, and the spinner
    // shows between them while loading.
    Column(modifier = Modifier.padding(top = 16.dp)) {
        OutlinedTextField(
            value = state.story,
            onValueChange = onStoryChanged,
            enabled = isEditing && !loading,
            label = { Text(text = "Story") },
            modifier = Modifier.fillMaxWidth()
        )
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.padding(top = 8.dp))
        }
        TextButton(onClick = buttonClicked, enabled = isEditing && !loading) {
            Text(text = stringResource(R.string.action_save))
        }
    }
}

/**
 * The chosen weapon with a menu of the others; selected tells whether the menu may open.
 */
@Composable
fun WeaponDropdownField(
    selected: Boolean,
    list: List<WeaponsModel>,
    weapon: WeaponsModel? = null,
    onSelected: (WeaponsModel) -> Unit,
    onAddNewItem: (() -> Unit)? = null
) {
    // Remembered, so the open flag survives recomposition but resets if the field leaves
    // composition.
    val expanded = remember { mutableStateOf(false) }
    Box(modifier = Modifier.padding(top = 16.dp)) {
        // Only the row is clickable, and only when selected is true; the menu anchors to the
        // surrounding Box.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = selected) { expanded.value = true },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without a weapon a plain label takes the place of the image and type.
            if (weapon != null) {
                WeaponImage(weapon)()
                HorizontalSpacer(8.dp)
                WeaponTypeText(weapon)()
            } else {
                Text(text = "Weapon")
            }
        }
        // The menu lists every weapon passed in, with no filtering here; each click goes through
        // WeaponItemClick with the callback, the item and expanded.
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            list.forEach { item ->
                DropdownMenuItem(
                    text = { WeaponTypeText(item)() },
                    onClick = WeaponItemClick(onSelected, item, expanded)
                )
            }
            // The Add row appears only when onAddNewItem is given, and it closes the menu before
            // calling it.
            onAddNewItem?.let { addNew ->
                DropdownMenuItem(
                    text = { Text(text = "Add") },
                    onClick = {
                        expanded.value = false
                        addNew()
                    }
                )
            }
        }
    }
}

/**
 * The weather at the time of the sighting; the sun and moon times open a time picker when tapped.
 */
@Composable
fun WeatherSection(
    state: HarvestSightingViewModel.State,
    viewModel: HarvestSightingViewModel,
    isEditing: Boolean,
    onSunriseClick: () -> Unit,
    onSunsetClick: () -> Unit,
    onMoonriseClick: () -> Unit,
    onMoonsetClick: () -> Unit
) {
    Column(modifier = Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = stringResource(R.string.activity_weather), style = MaterialTheme.typography.titleMedium)
        // While weather loads only the title and a spinner show; return@Column skips every field
        // below.
        if (state.isWeatherLoading) {
            CircularProgressIndicator()
            return@Column
        }
        // Same pairing as StatsSection: six weather values with their setters, drawn in this
        // order.
        listOf(
            state.weatherTemperature to viewModel::setTemperature,
            state.weatherCondition to viewModel::setCondition,
            state.weatherVisibility to viewModel::setVisibility,
            state.weatherPressure to viewModel::setPressure,
            state.weatherWindSpeed to viewModel::setWindSpeed,
            state.weatherMoonIllumination to viewModel::setMoonIllumination,
        ).forEach { (value, onChange) ->
            OutlinedTextField(
                value = value,
                onValueChange = onChange,
                enabled = isEditing,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
        // The items lambda gets the menu's open flag, which is passed on to the menu-item helpers
        // with the option list and setter.
        MenuField(stringResource(R.string.trailcam_photo_details_wind), state.weatherWindDirection, isEditing) { expanded ->
            with(WindDirectionMenuItems(viewModel.windDirections, expanded, viewModel::setWindDirection)) { invoke() }
        }
        MenuField(stringResource(R.string.trailcam_photo_details_moon_phase), state.weatherMoonPhase, isEditing) { expanded ->
            with(MoonPhaseMenuItems(viewModel.moonPhases, expanded, viewModel::setMoonPhase)) { invoke() }
        }
        // weight(1f) on each box splits the row evenly; taps go to the callbacks, which the screen
        // wires to the shared time dialog.
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            FieldBox(stringResource(R.string.trailcam_photo_details_sunrise), state.weatherSunrise, isEditing, onSunriseClick, Modifier.weight(1f))
            FieldBox(stringResource(R.string.trailcam_photo_details_sunset), state.weatherSunset, isEditing, onSunsetClick, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            FieldBox(stringResource(R.string.trailcam_photo_details_moonrise), state.weatherMoonrise, isEditing, onMoonriseClick, Modifier.weight(1f))
            FieldBox(stringResource(R.string.trailcam_photo_details_moonset), state.weatherMoonset, isEditing, onMoonsetClick, Modifier.weight(1f))
        }
    }
}

/**
 * A FieldBox with a dropdown beneath it; the open flag lives here, is set by tapping the box and
 * is handed to items. Every MenuField, wind as well as moon phase, dismisses through
 * MoonPhaseMenuDismiss.
 */
@Composable
private fun MenuField(
    label: String,
    value: String,
    enabled: Boolean,
    items: @Composable ColumnScope.(MutableState<Boolean>) -> Unit
) {
    val expanded = remember { mutableStateOf(false) }
    Box {
        FieldBox(label, value, enabled, { expanded.value = true })
        DropdownMenu(expanded = expanded.value, onDismissRequest = MoonPhaseMenuDismiss(expanded)) {
            items(expanded)
        }
    }
}

/**
 * Label over value, clickable only when enabled; the caller's modifier comes first, so a Row
 * weight is applied before clickable.
 */
@Composable
private fun FieldBox(
    label: String,
    value: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.clickable(enabled = enabled, onClick = onClick)) {
        Text(text = label, style = MaterialTheme.typography.labelMedium)
        Text(text = value, style = MaterialTheme.typography.bodyLarge)
    }
}
