/*
 * Names four kinds of subscription change as plain constants without values.
 */
package com.draronor.core.mvvm.subscriptions.models

enum class SubscriptionChange {
    NEW,
    TRIAL,
    UPGRADE,
    DOWNGRADE,
}
