/*
 * Provides a static helper that builds the ad request for screens built on this ad-capable base
 * activity. It either registers test devices on the request or returns a default request.
 */
package com.draronor.core.activity.base

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.draronor.core.data.util.Crypto

open class InterstitialOnBackActivity : AdActivity() {
    companion object {
        /**
         * Lives in the companion object, so any caller with a Context can build the request
         * without an activity instance.
         */
        fun stdRequest(ctx: Context): AdRequest {
            if ("store".equals("staging", ignoreCase = true)) {
                return AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice(Crypto.getMD5DeviceID(ctx))
                        .build()
            } else {
                return AdRequest.Builder().build()
            }
        }
    }
}
