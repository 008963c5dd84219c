/*
 * Adds updateIgnoringConflict to BaseDao for items of type T.
 */
package com.draronor.core.data.room.dao

interface BaseRemoteDao<T> : BaseDao<T> {

    fun updateIgnoringConflict(item: T)
}
