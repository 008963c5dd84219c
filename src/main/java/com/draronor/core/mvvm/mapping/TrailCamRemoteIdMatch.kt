/*
 * Compares hunt areas by remote ID parsed as Long; two missing or unparsable IDs both become null
 * and count as equal.
 */
package com.draronor.core.mvvm.mapping

import com.draronor.core.data.model.ext.HuntAreaExt

object TrailCamRemoteIdMatch {
    operator fun invoke(previous: HuntAreaExt?, current: HuntAreaExt?): Boolean =
        previous?.remoteID?.toLongOrNull() == current?.remoteID?.toLongOrNull()
}
