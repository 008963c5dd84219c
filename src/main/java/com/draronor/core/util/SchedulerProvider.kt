/*
 * In the app, Schedulers.single() is one thread shared across the process, so tasks from every
 * caller run one after another.
 */
package com.draronor.core.util

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * The Rx schedulers the offline map presenters run on in the app.
 */
class SchedulerProvider : ISchedulerProvider {
    override fun newThread(): Scheduler = Schedulers.newThread()

    override fun singleThread(): Scheduler = Schedulers.single()
}
