/*
 * Lazy list item for the sighting photo: it shows the current image, and picking only raises a
 * shared flag that other code uses to open the image picker dialog.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import android.net.Uri

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class PhotoPickerItem(
    private val state: HarvestSightingViewModel.State,
    private val openImagePickerDialogDelegate: MutableState<Boolean>,
    private val isEditingDelegate: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        val currentIsEditing = isEditingDelegate.value
        // A missing image is passed as Uri.EMPTY, so the field never receives null.
        val imageUri = state.imageUri ?: Uri.EMPTY
        PhotoPickerField(
            isDisabled = !currentIsEditing,
            imageUri = imageUri,
            onPick = remember(openImagePickerDialogDelegate) {
                { openImagePickerDialogDelegate.value = true }
            },
        )
    }
}
