/*
 * Hunt-area ranks with numeric ids; only Owner and Admin are privileged.
 */
package com.draronor.core.enum_

enum class HuntAreaRank(val id: Int) {
    Owner(1), Admin(2), Member(3), View(4);
    fun isPrivileged(): Boolean {
        return this == Owner || this == Admin
    }
}
