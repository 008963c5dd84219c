/*
 * Carries a status code, message and result, all as strings, and is Java-Serializable.
 */
package com.draronor.core.data.gson.prizelogic

import java.io.Serializable

data class PlGetUserResponse(val statusCode: String, val message:String, val result:String) : Serializable
