/*
 * Contract for a cache of bytes stored as files and looked up by relative path.
 */
package com.draronor.core.util

import java.io.File

interface HSCache {
    fun get(relativeFilePathName: String): File?
    fun insert(byteArray: ByteArray, relativeFilePathName: String)
    fun remove(relativeFilePathName: String)
}
