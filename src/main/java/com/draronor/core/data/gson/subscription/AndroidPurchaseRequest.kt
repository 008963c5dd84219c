package com.draronor.core.data.gson.subscription

/**
 * Gson model for uploading a purchase to the server.
 */

data class AndroidPurchaseRequest(val requests: List<AndroidPurchase>)
