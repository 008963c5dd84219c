/*
 * Builds a device identifier as upper-case MD5 hex, from the Android secure ID or, when that is
 * missing, from a random 64-letter string. The result is cached in a field for the life of the
 * process. randomHash supplies random strings and md5 does the hex digest.
 */
package com.draronor.core.data.util

import android.content.Context
import android.provider.Settings

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random

import kotlin.jvm.JvmStatic

import timber.log.Timber

object Crypto {
    private const val LOWER_CASE_LETTERS = "abcdefghijklmnopqrstuvwxyz"
    private var md5DeviceID: String? = null

    // Return our MD5 device ID (generate if null).
    fun getMD5DeviceID(ctx: Context?): String? {
        // Only the first call does any work. Later calls return the cached value, even if a
        // different context is passed.
        if (md5DeviceID == null) {
            md5DeviceID = Settings.Secure.getString(ctx?.contentResolver, Settings.Secure.ANDROID_ID)
            if(md5DeviceID.isNullOrEmpty()) {
                // No secure ID means a random seed is hashed instead. It is only kept in memory,
                // so each new process gets a different ID.
                md5DeviceID = md5(randomHash(64))
            } else {
                md5DeviceID = md5(md5DeviceID!!)
            }
            // md5 returns null when MD5 is unavailable, hence the check. Upper-casing turns
            // "a1f0…" into "A1F0…".
            if (md5DeviceID != null) md5DeviceID = md5DeviceID!!.uppercase(Locale.getDefault())
        }
        return md5DeviceID
    }

    // Computes the hex-encoded MD5 hash of the given string.  Return NULL if unable to do so.
    private fun md5(unHashed: String): String? {
        var hash: String?
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(unHashed.toByteArray())
            val input = instance.digest()
            val hexString = StringBuilder()
            for (aByte in input) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead
                // of "ffffffff". The padding below turns 0x0A's "a" into "0a", so the 16-byte
                // digest yields exactly 32 characters.
                var hex = Integer.toHexString(0xFF and aByte.toInt())
                while (hex.length < 2) hex = "0$hex"
                hexString.append(hex)
            }
            hash = hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            hash = null
            Timber.d(e)
        }
        return hash
    }

    // Get random hash string.  Defaults to lower-case letters, if the character array isn't specified.
    @JvmStatic
    fun randomHash(size: Int, chars: CharArray = LOWER_CASE_LETTERS.toCharArray()): String {
        val sb = StringBuilder()
        val rand = Random()
        // Size 0 gives an empty string. An empty chars array makes nextInt(0) throw
        // IllegalArgumentException.
        for (ii in 0 until size) sb.append(chars[rand.nextInt(chars.size)])
        return sb.toString()
    }
}
