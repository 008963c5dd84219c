package com.draronor.core

import okhttp3.Interceptor
import okhttp3.Response

// Adds the API key header to every outgoing request.
class ApiKeyInterceptor : Interceptor {

    /**
     * Calling header() replaces any existing X-API-Key value rather than adding a second one. The
     * original request is left unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().apply {
            header("X-API-Key", "YOUR_API_KEY")
        }.build())
    }
}
