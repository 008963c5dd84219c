package com.draronor.core.mvvm.delegate

import java.io.File

class FileCacheDelegate(val  _baseFile: File): IFileCacheDelegate {
    override fun readCacheByName(fileName: String): String? {
        // get our cache file
        val cacheFile = File(_baseFile, fileName)
        // try to read our file and return the string if it exists
        if(cacheFile.exists()) {
            // Read errors are not caught here and reach the caller, unlike writes.
            return cacheFile.readText()
        }
        // return null if not!
        return null
    }

    override fun writeCacheByName(fileName: String, contents: String): Boolean {
        // get our cache file
        return try {
            val cacheFile = File(_baseFile, fileName)
            // Replaces any existing contents, and returns false if the base directory does not
            // exist.
            cacheFile.writeText(contents)
            // if no exceptions then we were successful
            true
        } catch (e: Exception) {
            // any condition is technically a failure
            false
        }
    }

    override fun clearCacheByName(fileName: String): Boolean {
        return try {
            File(_baseFile, fileName).delete()
            true
        } catch (e: Exception) {
            false
        }
    }
}
