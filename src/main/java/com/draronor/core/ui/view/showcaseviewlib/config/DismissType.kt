/*
 * Lists the one dismissal mode that GuideView's touch handling checks.
 */
package com.draronor.core.ui.view.showcaseviewlib.config

/**
 * What dismisses a GuideView: anywhere means any tap on the overlay.
 */
enum class DismissType {
    anywhere
}
