/*
 * Names four subscription actions as plain constants with no attached values.
 */
package com.draronor.core.mvvm.subscriptions.models

enum class SubscriptionAction {
    CHOOSE,
    RENEW,
    CANCEL,
    FIX
}
