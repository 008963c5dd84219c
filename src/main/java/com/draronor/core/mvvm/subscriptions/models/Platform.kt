/*
 * Identifies a subscription platform; Gson reads and writes each constant as its numeric string.
 */
package com.draronor.core.mvvm.subscriptions.models

import com.google.gson.annotations.SerializedName

enum class Platform(val value: Int) {
    @SerializedName("1")
    IOS(1),
    @SerializedName("2")
    ANDROID(2),
    @SerializedName("3")
    WEB(3),
}
