package com.draronor.core.activity.base

/**
 * Base of the screens that sit behind the pro subscription. Purchases and the subscription state
 * live in SubscriptionRepository and the view models; this class only joins the analytics base.
 */
open class BillingActivity : AnalyticsActivity()
