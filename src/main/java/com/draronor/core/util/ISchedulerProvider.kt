package com.draronor.core.util

import io.reactivex.Scheduler

/**
 * The Rx schedulers of the offline map presenters, given from outside so a test can run them on
 * the calling thread.
 */
interface ISchedulerProvider {
    /** A scheduler that runs work on new background threads. */
    fun newThread(): Scheduler

    /** One background thread, so work scheduled on it runs in order. */
    fun singleThread(): Scheduler
}
