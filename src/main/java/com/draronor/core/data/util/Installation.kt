/*
 * Keeps a per-installation ID: a random UUID written once to a file in the app's private files
 * directory, then read back and cached. It also holds shared-preference key names.
 */
package com.draronor.core.data.util

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID

import kotlin.jvm.JvmStatic

object Installation {
    const val HAS_STATE_COUNTY_DATA = "hasStateAndCountyData"
    const val CSRF_PREF = "csrf"
    const val SESSION_ID = "sessionid"
    const val SHARED_PREF = "sync_file"
    val USER_PREF_UNITS = "units"
    private val INSTALLATION = "installation.id"
    private var uniqueID: String? = null

    /**
     * Synchronized so that concurrent first calls in this process cannot both find the file
     * missing and write different UUIDs.
     */
    @Synchronized
    @JvmStatic
    fun getUUID(context: Context): String {
        if (uniqueID == null) {
            val installation = File(context.filesDir, INSTALLATION)
            try {
                // The file outlives the process, so the same UUID is returned until app data is
                // cleared.
                if (!installation.exists()) writeInstallationFile(installation)
                uniqueID = readInstallationFile(installation)
            } catch (e: Exception) {
                // Any I/O failure becomes an unchecked exception, so callers never receive a null
                // or empty ID.
                throw RuntimeException(e)
            }
        }
        return uniqueID!!
    }

    @Throws(IOException::class)
    private fun readInstallationFile(installFile: File): String {
        val f = RandomAccessFile(installFile, "r")
        // Reads the whole file, which holds the 36-character UUID text.
        val bytes = ByteArray(f.length().toInt())
        f.readFully(bytes)
        f.close()
        return String(bytes)
    }

    @Throws(IOException::class)
    private fun writeInstallationFile(installFile: File) {
        val out = FileOutputStream(installFile)
        val id = UUID.randomUUID().toString()
        out.write(id.toByteArray())
        out.close()
    }
}
