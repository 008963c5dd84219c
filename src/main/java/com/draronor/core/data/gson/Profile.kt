/*
 * Holds a profile id, its owning User, and thumbnail and photo strings.
 */
package com.draronor.core.data.gson

class Profile(
    val id: Int,
    val user: User,
    val thumbnail: String,
    val photo: String
)
