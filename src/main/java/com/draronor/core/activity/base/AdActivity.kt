/*
 * Gives ad-supported screens a shared way to build an ad request. Each call of stdRequest makes a
 * new AdDelegate for the given context and returns that delegate's request.
 */
package com.draronor.core.activity.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.draronor.core.mvvm.delegate.AdDelegate

/**
 * Base activity of the ad-supported screens.
 */
open class AdActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds the ad request the ad views of these screens load.
         */
        fun stdRequest(ctx: Context): AdRequest = AdDelegate(ctx).stdRequest()
    }
}
