/*
 * Wrap Compose content in a ComposeView to use as a fragment's view. By default the composition is
 * disposed when the view is detached from the window.
 */
package com.draronor.core.util.extensions

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

/**
 * The default context comes from requireContext(), which throws if the fragment has no context
 * when this is called.
 */
fun Fragment.requireContentView(
    compositionStrategy: ViewCompositionStrategy = ViewCompositionStrategy.DisposeOnDetachedFromWindow,
    context: Context = requireContext(),
    content: @Composable () -> Unit): ComposeView {
    return ComposeView(context).apply {
        setViewCompositionStrategy(
            compositionStrategy
        )
        setContent(content)
    }
}

fun Fragment.contentView(
    compositionStrategy: ViewCompositionStrategy = ViewCompositionStrategy.DisposeOnDetachedFromWindow,
    context: Context? = getContext(),
    content: @Composable () -> Unit): ComposeView? {
    // Returns null instead of throwing when the fragment has no context.
    return context?.let {
        ComposeView(it).apply {
            setViewCompositionStrategy(
                compositionStrategy
            )
            setContent(content)
        }
    }
}
