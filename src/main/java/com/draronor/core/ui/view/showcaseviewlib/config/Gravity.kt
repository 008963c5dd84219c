/*
 * Chooses whether GuideView places its message beside the target or always centred.
 */
package com.draronor.core.ui.view.showcaseviewlib.config

/**
 * Where a GuideView puts its message: auto places it above or below the target view, whichever
 * has more room; center puts it in the middle of the screen.
 */
enum class Gravity {
    auto,
    center
}
