package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import android.net.Uri
import androidx.compose.runtime.Composable

// Shows the photo field with an empty photo and a no-op callback.
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal val photoPickerFieldPreview: @Composable () -> Unit = {
    PhotoPickerField(
        false,
        Uri.EMPTY,
        {
        }
    )
}
