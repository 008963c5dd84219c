package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.draronor.core.util.extensions.defaultBottomSheetHandleHeight
import com.draronor.core.util.extensions.dpToPx
import com.draronor.core.util.extensions.isNotHidden
import com.draronor.core.util.extensions.px
import kotlin.math.max

/**
 * A sticky row that is positioned inside a bottom sheet.
 *
 * - [sheetState] A [BottomSheetScaffoldState] object. This needs to be the same scaffold state that the
 * bottom sheet in context is using.
 */
@Composable
fun BottomSheetStickyRow(
	modifier: Modifier = Modifier,
	bottomSheetPeekHeight: Dp,
	sheetState: BottomSheetScaffoldState,
	backgroundColor: Color = MaterialTheme.colorScheme.background,
	initialOffsetOverride: Int? = null,
	horizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceBetween,
	verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
	onInitialOffsetSet: ((Int) -> Unit)? = null,
	onRowHeightChange: ((Int) -> Unit)? = null,
	content: @Composable RowScope.() -> Unit
) {
	var stickyRowViewHeightPx by rememberSaveable {
		mutableIntStateOf(0)
	}

	// 0 means the offset has not been captured yet. Being saveable, the captured value survives
	// configuration changes, so once it is nonzero, onInitialOffsetSet is not called again.
	var initialSheetOffset by rememberSaveable { mutableIntStateOf(0) }

	// Save the initial sheet offset once, the first time the sheet is not hidden.
	if (initialSheetOffset == 0 && sheetState.bottomSheetState.currentValue.isNotHidden()) {
		// Without an override, the screen height in px is used as the sheet's starting offset.
		val offset =
			initialOffsetOverride ?: LocalConfiguration.current.screenHeightDp.dpToPx()
				.toInt()
		initialSheetOffset = offset
		onInitialOffsetSet?.invoke(initialSheetOffset)
	}

	val peekSizePx = bottomSheetPeekHeight.px
	val bottomSheetHandleHeightPx = defaultBottomSheetHandleHeight.px
	val verticalPadding = 12.dp

	val rowModifier = modifier
		.fillMaxWidth()
		.onSizeChanged {
			// Measured outside the padding, so the height includes the 12.dp vertical padding on
			// both sides.
			stickyRowViewHeightPx = it.height
			onRowHeightChange?.invoke(stickyRowViewHeightPx)
		} // Manage the sticky row offset logic.
		.offset {
			// The lambda form of offset reads the sheet offset during placement, so dragging moves
			// the row without recomposing. Floor example: peek 300, handle 50, row 100 gives 150.
			val minOffset =
				peekSizePx - bottomSheetHandleHeightPx - stickyRowViewHeightPx

			// Get the bottom sheet offset and if it's not showing we'll get an IllegalStateException
			// so just default that to 0.
			var requiredOffset = 0
			try {
				requiredOffset = sheetState.bottomSheetState.requireOffset().toInt()
			} catch (_: IllegalStateException) {
			}

			// Example: initial 2000, row 100, handle 50, sheet offset 1500 gives 350. As the sheet
			// rises its offset shrinks, so the row shifts down by the same amount.
			IntOffset(
				0,
				max(
					minOffset,
					if (sheetState.bottomSheetState.currentValue.isNotHidden()) {
						// If the bottom sheet is showing we need to continually update the row offset.
						(initialSheetOffset -
								stickyRowViewHeightPx -
								bottomSheetHandleHeightPx -
								requiredOffset)
					} else {
						// If it's not showing then we can assume it's set to the minOffset value.
						minOffset
					},
				)
			)
		}.background(backgroundColor)
		.padding(
			horizontal = 24.dp,
			vertical = verticalPadding
		)

	Row(
		modifier = rowModifier,
		horizontalArrangement = horizontalArrangement,
		verticalAlignment = verticalAlignment,
	) {
		content()
	}
}
