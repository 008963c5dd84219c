package com.draronor.core.net

/**
 * A reply from one of our servers that came back with an unsuccessful HTTP status. errorCode is
 * that status (500, 404, ...) and the message is whatever text the caller took from the reply,
 * usually the error body; it can be null.
 */
class HSNetworkErrorException(
    val errorCode: Int,
    message: String?
) : Exception(message)
