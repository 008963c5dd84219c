/*
 * Shows a confirmation dialog for deleting a map object, plus a preview of a similar dialog. The
 * caller supplies the message and two callbacks: the Delete button runs the confirm callback,
 * while the Cancel button and any dismiss request (back press or tapping outside) both run the
 * dismiss callback. The dialog keeps no visibility state of its own, so it stays on screen until
 * the caller stops composing it.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.draronor.core.R
import com.draronor.core.ui.theme.deleteMapObjectColor

@Composable
fun DeleteMapObjectDialog(
    message: String,
    confirmButton: () -> Unit,
    dismissButton: () -> Unit,
) {
    // Routing onDismissRequest to dismissButton makes a tap outside or a back press behave exactly
    // like pressing Cancel.
    AlertDialog(
        onDismissRequest = {
            dismissButton()
        },
        confirmButton = {
            TextButton(
                onClick = {
                    confirmButton()
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = Color.Red
                )
            ) {
                // This dialog colours the Delete label plain red, while the preview uses the
                // theme's deleteMapObjectColor, so the two can look different.
                Text(text = "Delete")
            }
        },
        dismissButton = {
            TextButton(
                onClick = { dismissButton() },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = Color.White
                )
            ) {
                Text(text = "Cancel")
            }
        },
        title = {
            Text(
                text = "Delete Map Object",
                color = Color.White
            )
        },
        text = {
            Text(
                text = message,
                color = Color.White
            )
        },
        containerColor = colorResource(id = R.color.dialog_background_edit)
    )

}

/**
 * The preview tool renders with the default parameter values, so the labels show as Delete and
 * Cancel.
 */
@Preview
@Composable
fun DeleteMapObjectDialogPreview(
    confirmButtonText: String = "Delete",
    dismissButtonText: String = "Cancel"
) {
    // The preview repeats the layout rather than calling DeleteMapObjectDialog, so changes to one
    // are not reflected in the other, and its empty handlers make every button inert.
    AlertDialog(
        onDismissRequest = {

        },
        confirmButton = {
            TextButton(
                onClick = {

                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = deleteMapObjectColor
                )
            ) {
                Text(text = confirmButtonText)
            }
        },
        dismissButton = {
            TextButton(
                onClick = {

                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = Color.White
                )
            ) {
                Text(text = dismissButtonText)
            }
        },
        title = {
            Text(
                text = "Delete Map Object",
                color = Color.White
            )
        },
        text = {
            Text(
                text = "Are you sure you want to delete this object?",
                color = Color.White
            )
        },
        containerColor = colorResource(id = R.color.dialog_background_edit)
    )

}
