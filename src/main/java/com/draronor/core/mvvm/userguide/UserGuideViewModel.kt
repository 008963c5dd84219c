/*
 * Packs the app's databases, shared preferences and three day-range "dai" folders into one zip in
 * the app's external Documents folder, and returns a content Uri for sharing it. getUserData runs
 * on the IO dispatcher in two stages, each of which returns HSResult.Error on any Throwable: the
 * first resolves the source folders, and the second recreates the zip file and asks FileProvider
 * for its Uri. The zip is written by copyUserDataFiles, which walks each source folder and stores
 * every non-directory path under a name starting at that folder's own name.
 */
package com.draronor.core.mvvm.userguide

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import com.draronor.core.DraronorApplication
import com.draronor.core.constants.DaiConstants
import com.draronor.core.mvvm.HSResult
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.internal.closeQuietly
import timber.log.Timber

class UserGuideViewModel(val applicationContext: DraronorApplication) : ViewModel() {

    suspend fun getUserData(): HSResult<Uri> = withContext(Dispatchers.IO) {
        val directories = ArrayList<File>()
        val databaseDirectory: File
        val sharedPrefsDirectory: File
        try {
            // databases
            databaseDirectory = File(applicationContext.applicationInfo.dataDir, "databases")
            sharedPrefsDirectory = File(applicationContext.applicationInfo.dataDir, "shared_prefs")

            // dais
            directories.add(applicationContext.getDir("dai_"+DaiConstants.DaiTabs.TAB_1.days+"_days", Context.MODE_PRIVATE))
            directories.add(applicationContext.getDir("dai_"+DaiConstants.DaiTabs.TAB_2.days+"_days", Context.MODE_PRIVATE))
            directories.add(applicationContext.getDir("dai_"+DaiConstants.DaiTabs.TAB_3.days+"_days", Context.MODE_PRIVATE))
        }
        catch (ex: Throwable) {
            // A failure here returns before any zip file is touched.
            return@withContext HSResult.Error(ex)
        }

        return@withContext try {
            val internalDirectory = applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            val destination = File(internalDirectory, "draronor_user_data.zip")
            // Any earlier export is removed so each call produces a fresh archive under the same
            // name.
            if(destination.exists())
                destination.deleteRecursively()

            destination.createNewFile()

            // Entries are written in this list order: databases, shared_prefs, then the three dai
            // folders in tab order.
            copyUserDataFiles(listOf(databaseDirectory, sharedPrefsDirectory) + directories, destination)

            // The authority must match a provider declared with packageName + ".provider"; a
            // mismatch or a path outside its configured roots throws, which is returned as an
            // Error below.
            val uri = FileProvider.getUriForFile(
                applicationContext,
                applicationContext.packageName + ".provider",
                destination
            )

            HSResult.Success(uri)
        }
        catch (ex: Throwable) {
            // Failures are logged at debug level and returned rather than rethrown.
            Timber.d(ex)
            HSResult.Error(ex)
        }
    }

    private fun copyUserDataFiles(files: List<File>, destination: File){

        val zipFile = ZipOutputStream(BufferedOutputStream(FileOutputStream(destination)))
        zipFile.use { zip ->
            var fi: FileInputStream
            for (file in files) {
                // walkTopDown also yields the root itself; directories produce no entry, so empty
                // folders leave no trace in the zip.
                file.walkTopDown().forEach {
                    if (!it.isDirectory) {
                        // Drops everything before the top-level folder name and every ".js", so
                        // "/data/data/com.draronor.core/databases/a.js" becomes "databases/a".
                        val nameWithout = it.absolutePath.replaceBefore(file.name,"").replace(".js","")
                        val entry = ZipEntry(nameWithout)
                        zip.putNextEntry(entry)
                        // A non-directory path that is not a regular file still gets an entry, but
                        // one with no content.
                        if (it.isFile) {
                            fi = FileInputStream(it)
                            fi.copyTo(zip)
                            fi.close()
                        }
                    }
                }

            }
            // Closing writes the zip's central directory; use also closes the stream if the loop
            // throws.
            zip.closeQuietly()
        }
    }
}
