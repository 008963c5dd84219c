/*
 * Builds the AdRequest used to load ads, choosing between a plain request and one that marks test
 * devices.
 */
package com.draronor.core.mvvm.delegate

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.draronor.core.data.util.Crypto

class AdDelegate(private val context: Context) {
    fun stdRequest(): AdRequest {
        val adRequest: AdRequest
        // build flavor is fixed at compile time
        if ("store".equals("staging", ignoreCase = true)) {
            adRequest = AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(Crypto.getMD5DeviceID(context))
                .build()
        } else {
            // The compared literals differ, so this plain request is the branch that gets built.
            adRequest = AdRequest.Builder()
                .build()
        }
        return adRequest
    }
}
