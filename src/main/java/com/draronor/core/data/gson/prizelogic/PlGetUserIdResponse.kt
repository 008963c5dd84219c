package com.draronor.core.data.gson.prizelogic

import java.io.Serializable

/**
 * result holds the Prizelogic user id that postEntry's path takes; statusCode stays text.
 */
data class PlGetUserIdResponse(val statusCode: String, val message: String, val result: String) : Serializable
