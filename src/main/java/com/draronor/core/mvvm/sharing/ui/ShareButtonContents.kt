/*
 * Row contents for the two share buttons: an 18dp icon, an 8dp gap and a label. They emit their
 * children into the caller's layout, so they are meant as the content of a Button, which lays
 * children out in a row.
 */
package com.draronor.core.mvvm.sharing.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Label of the button that shares the hunt area with the selected user.
 */
@Composable
fun ShareToUserButtonContent() {
    // No content description, because the label right after the icon already names the action.
    Icon(
        imageVector = Icons.Filled.PersonAdd,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text("Share")
}

/**
 * Label of the outlined button that shares the hunt area by link.
 */
@Composable
fun OutlinedShareByLinkButtonContent() {
    // Sized like the share-to-user content, so the two buttons look alike.
    Icon(
        imageVector = Icons.Filled.Link,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text("Share by link")
}
