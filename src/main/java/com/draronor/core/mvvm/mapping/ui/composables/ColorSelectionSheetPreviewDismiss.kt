/*
 * An empty lambda passed as onCancel in ColorSelectionSheetPreview, so dismissing does nothing.
 */
package com.draronor.core.mvvm.mapping.ui.composables

internal val ColorSelectionSheetPreviewDismiss = {}
