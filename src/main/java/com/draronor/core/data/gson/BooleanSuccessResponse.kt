/*
 * Holds a single result field that may carry any value type.
 */
package com.draronor.core.data.gson

data class BooleanSuccessResponse(
    val result: Any
)
