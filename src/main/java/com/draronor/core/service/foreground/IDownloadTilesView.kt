/*
 * Callbacks the presenter uses to report progress and completion back to the service.
 */
package com.draronor.core.service.foreground

interface IDownloadTilesView {
    fun sendProgressNotification(progressMax: Int, progress: Int)
    fun finish(withError: Boolean = false)
}
