/*
 * Creates one encrypted SharedPreferences store, named encrypted_shared_prefs, when the class is
 * constructed, and hands that same instance to every caller of getSecureSharedPrefs. Preference
 * names are encrypted with AES256-SIV and values with AES256-GCM.
 */
package com.draronor.core.mvvm.security

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.draronor.core.DraronorApplication

class SecureSharedPreferences(appContext: DraronorApplication) {

    private val encryptedSharedPrefs: SharedPreferences = run {
        // MasterKey.Builder reuses the key stored under the default alias, or creates it in the
        // Android Keystore on first use.
        val key = MasterKey.Builder(appContext, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            appContext,
            "encrypted_shared_prefs",
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun getSecureSharedPrefs(): SharedPreferences =
        encryptedSharedPrefs
}
