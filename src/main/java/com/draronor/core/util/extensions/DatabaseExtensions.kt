/*
 * Runs a suspending action and wraps the outcome in HSResultNew. It returns Success with the
 * value, or Error with any caught Exception, which is also logged through Timber. doQuery switches
 * to the given dispatcher, IO by default, while getDatabaseResult stays on the caller's. The
 * receiver form needs its JvmName because on the JVM its signature matches the top-level doQuery
 * that takes db.
 */
package com.draronor.core.util.extensions

import android.database.sqlite.SQLiteDatabase
import com.draronor.core.mvvm.HSResultNew
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun <T> doQuery(dispatcher : CoroutineDispatcher = Dispatchers.IO, action: suspend () -> T) = withContext(dispatcher) {
    try {
        HSResultNew.Success(action())
    } catch (throwable: Exception) {
        Timber.e(throwable, "Failed to invoke the action")
        HSResultNew.Error(throwable)
    }
}

suspend fun <T> doQuery(db: SQLiteDatabase?, dispatcher : CoroutineDispatcher = Dispatchers.IO, action: suspend () -> T) = withContext(dispatcher) {
    try {
        HSResultNew.Success(action())
    } catch (throwable: Exception) {
        Timber.e(throwable, "Failed to invoke the action")
        HSResultNew.Error(throwable)
    }finally {
        // Runs after both success and failure, so the database is closed whatever the action did.
        // A null db is skipped.
        db?.close()
    }
}

suspend fun <T> getDatabaseResult(action: suspend () -> T): HSResultNew<T> {
    return try {
        HSResultNew.Success(action())
    } catch (throwable: Exception) {
        Timber.e(throwable, "Failed to invoke the action")
        HSResultNew.Error(throwable)
    }
}

/**
 * doQuery(db, ...) called on the database itself: runs action and closes the database after.
 */
@JvmName("doQueryOn")
suspend fun <T> SQLiteDatabase?.doQuery(dispatcher: CoroutineDispatcher = Dispatchers.IO, action: suspend () -> T) =
    doQuery(this, dispatcher, action)
