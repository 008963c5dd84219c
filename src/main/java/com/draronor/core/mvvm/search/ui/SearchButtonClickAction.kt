/*
 * Suspending wrapper that forwards to the fragment's onSearchBtnClicked; callers need a coroutine.
 */
package com.draronor.core.mvvm.search.ui

internal class SearchButtonClickAction(
    private val fragment: MapSearchPropertyOwnerFragment,
) {
    suspend operator fun invoke() {
        fragment.onSearchBtnClicked()
    }
}
