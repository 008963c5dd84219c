/*
 * Reads, writes and clears named cache text; write and clear return success.
 */
package com.draronor.core.mvvm.delegate

interface IFileCacheDelegate {
    fun readCacheByName(fileName: String): String?
    fun writeCacheByName(fileName: String, contents: String): Boolean
    fun clearCacheByName(fileName: String): Boolean
}
