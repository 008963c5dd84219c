/*
 * Matches two hunt areas by remote ID parsed as Long, so "07" matches "7" and two unparsable IDs
 * also match.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt

object HuntMapRemoteIdMatch {
    operator fun invoke(previous: HuntAreaExt?, current: HuntAreaExt?): Boolean =
        previous?.remoteID?.toLongOrNull() == current?.remoteID?.toLongOrNull()
}
