/*
 * Suspending helper that asks the given focus requester to take focus.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.ui.focus.FocusRequester

suspend fun requestFocusEffect (
    focusRequester: FocusRequester
) {
    focusRequester.requestFocus()
}
