/*
 * Screen state pairing a mutable loading flag with an optional Alert.
 */
package com.draronor.core.mvvm.sharing.models

data class ViewState(
    var isLoading: Boolean = false,
    val alert: Alert? = null
)
