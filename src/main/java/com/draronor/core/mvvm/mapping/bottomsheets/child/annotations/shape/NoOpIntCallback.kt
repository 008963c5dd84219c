/*
 * A callback that takes an Int, ignores it and does nothing.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

private val NoOpIntCallback: (Int) -> Unit = {}
