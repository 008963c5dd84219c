/*
 * Stores tiles as files under one root directory and keeps the total size near a megabyte limit.
 * Each insert first evicts the least recently modified files until the tree fits, then writes the
 * new bytes, so the new file is not counted in that check.
 */
package com.draronor.core.util.mapping

import com.draronor.core.util.HSCache
import java.io.File

class MapTileCache(
    val filepath : File,
    val maxSizeMB: Double
) : HSCache {
    init {
        if (!filepath.exists()) {
            filepath.mkdirs()
        }
    }

    /**
     * Parent folders such as "sat/5" are created before writing, so nested tile paths resolve.
     */
    override fun insert(byteArray: ByteArray, relativeFilePathName: String) {
        val file = File(filepath, relativeFilePathName)
        val parent = file.parentFile
        if (parent != null) {
            if (!parent.exists()) {
                parent.mkdirs()
            }
        }
        maintainCacheSize()

        file.createNewFile()
        file.writeBytes(byteArray)
    }

    override fun remove(relativeFilePathName: String) {
        val file = File(filepath, relativeFilePathName)
        if(file.exists()){
            file.delete()
        }
    }

    /**
     * Returns the path whether or not the file exists; callers check exists() themselves.
     */
    override fun get(relativeFilePathName: String) : File{
        return File(filepath, relativeFilePathName)
    }

    private fun maintainCacheSize(){
        // Walks the whole tree on every call and sums the sizes of all files.
        val totalBytes = filepath.walkTopDown().filter { it.isFile && it.exists() }
            .sumOf { file -> file.length() }
        val sizeMB = totalBytes / 1024.0 / 1024.0
        if(sizeMB > maxSizeMB) {
            // Deletes the single file with the oldest lastModified, then recurses to re-measure,
            // repeating until sizeMB no longer exceeds maxSizeMB.
            val oldestFile = filepath.walkTopDown().filter { it.isFile && it.exists() }.minByOrNull { it.lastModified() }
                oldestFile?.delete()
            //recursively continue to delete until max size is satisfied
            maintainCacheSize()
        }
    }
}
