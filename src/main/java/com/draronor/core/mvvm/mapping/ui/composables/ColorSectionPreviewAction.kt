/*
 * An empty lambda that ColorSectionPreview passes as the more-click handler, so taps do nothing.
 */
package com.draronor.core.mvvm.mapping.ui.composables

internal val ColorSectionPreviewAction = {}
