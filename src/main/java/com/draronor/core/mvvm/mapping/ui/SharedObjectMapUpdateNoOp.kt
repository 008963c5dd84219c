/*
 * Empty callback for when focusing needs no follow-up action.
 */
package com.draronor.core.mvvm.mapping.ui

internal object SharedObjectMapUpdateNoOp : () -> Unit {
    override fun invoke() = Unit
}
