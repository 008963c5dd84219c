package com.draronor.core.data.gson

/**
 * The account behind a profile, as the membership replies nest it.
 */
class User(
    val id: Int,
    val email: String,
    val firstName: String,
    val lastName: String
)
