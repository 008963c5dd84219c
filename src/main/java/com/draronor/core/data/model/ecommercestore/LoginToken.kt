/*
 * Wraps a single login token string in an immutable data class.
 */
package com.draronor.core.data.model.ecommercestore

data class LoginToken(val token: String = "")
