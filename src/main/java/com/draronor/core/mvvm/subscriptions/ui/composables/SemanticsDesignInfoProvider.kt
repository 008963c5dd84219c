/*
 * Semantics block that sets the receiver's designInfoProvider to the given Measurer, exposing the
 * constraint layout's measurer through the node's semantics.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class SemanticsDesignInfoProvider(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = this.measurer
    }
}
