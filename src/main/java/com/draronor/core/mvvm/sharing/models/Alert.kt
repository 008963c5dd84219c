/*
 * Closed set of alerts; ShareHuntArea is the only variant defined.
 */
package com.draronor.core.mvvm.sharing.models

sealed class Alert {
    object ShareHuntArea : Alert()
}
