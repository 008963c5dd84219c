/*
 * Pairs each activity kind with the string held in its plString.
 */
package com.draronor.core.data.gson.prizelogic

enum class PlEntry(val plString: String) {
    CREATE_HUNTAREA("CreateMap"),
    PRO_UPGRADE("ProUpgrade"),
    SIGN_IN("AppSignIn")
}
