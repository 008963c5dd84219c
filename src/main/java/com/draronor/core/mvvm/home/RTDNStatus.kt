/*
 * Maps numeric subscription notification codes to three statuses.
 */
package com.draronor.core.mvvm.home

enum class RTDNStatus(val value: Int) {
    SUBSCRIPTION_IN_GRACE_PERIOD(6),
    SUBSCRIPTION_ON_HOLD(5),
    SUBSCRIPTION_EXPIRED(13);

    companion object {
        private val map = RTDNStatus.values().associateBy(RTDNStatus::value)
        /**
         * Returns null for any code not listed, for example 4.
         */
        fun fromInt(status: Int) = map[status]
    }

}
