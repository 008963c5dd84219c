/*
 * Finishes the activity found from the context; if findActivity returns null, invoking does
 * nothing.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import com.draronor.core.util.extensions.findActivity

internal class FinishActivityAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        context.findActivity()?.finish()
    }
}
