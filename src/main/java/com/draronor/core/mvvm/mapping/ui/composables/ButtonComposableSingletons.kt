/*
 * Holds composable lambdas as top-level values, so each is created once and shared by every
 * caller. The delete icon and soil-data row fill button content slots, and the preview stacks the
 * bottom sheet buttons in a fixed-width column.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.draronor.core.R

/**
 * The content description lets accessibility services announce this icon-only content.
 */
internal val deleteIconContent: @Composable () -> Unit = {
	Icon(
		imageVector = Icons.Outlined.DeleteForever,
		contentDescription = "Delete",
		modifier = Modifier.size(24.dp)
	)
}

/**
 * The RowScope receiver means it must run inside a Row, such as a button's content slot; the
 * icon's description is null because the text beside it already labels the button.
 */
internal val getSoilDataButtonContent: @Composable RowScope.() -> Unit = {
	Icon(
		painter = painterResource(R.drawable.ic_soil),
		contentDescription = null,
		modifier = Modifier.size(18.dp)
	)
	Spacer(modifier = Modifier.width(8.dp))
	Text("Get Soil Data")
}

// Lays out every bottom sheet button with no-op click handlers.
internal val buttonsPreviewContent: @Composable () -> Unit = {
	Column(
		modifier = Modifier.width(200.dp),
		verticalArrangement = Arrangement.Center,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		BottomSheetEditButton {}
		BottomSheetCancelButton {}
		BottomSheetSaveButton {}
		BottomSheetDoneButton {}
		BottomSheetShareButton {}
		BottomSheetDetailsButton {}
		// This is the only button in the column that takes its label as an argument.
		BottomSheetTextButton(text = "Text Button") {}
		BottomSheetDeleteButton {}
		BottomSheetGetSoilDataButton {}
		BottomSheetDirectionsButton {}
	}
}
