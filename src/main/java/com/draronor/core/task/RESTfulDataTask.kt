/*
 * Base for background tasks that stream results: each value given to publishProgress reaches the
 * subclass's onDeliverResult on the main thread.
 */
package com.draronor.core.task

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle

import java.lang.ref.WeakReference

abstract class RESTfulDataTask<T>(context: Context) : AsyncTask<Bundle, T, Int>() {

    protected val pContext: WeakReference<Context>

    init {
        pContext = WeakReference(context)
    }

    override fun onProgressUpdate(vararg values: T) {
        super.onProgressUpdate(*values)
        // Values published in one call are delivered one at a time, in order.
        for (data in values) {
            onDeliverResult(data)
        }
    }

    abstract fun onDeliverResult(data: T)
}
