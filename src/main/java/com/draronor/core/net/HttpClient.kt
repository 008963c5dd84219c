/*
 * Builds the OkHttp clients from one base. PUBLIC sets 30 s timeouts, and ANON_SYNC derives from
 * it with 2 min for read and write. getAuthorized and getUserSync derive a new client on every
 * call from these, with a SessionInterceptor holding that call's session, so a changed login needs
 * only a new client.
 */
package com.draronor.core.net

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * The OkHttp clients of the hand-built requests (tasks, workers, intent services). They share one
 * connection pool and dispatcher, so building a client per call is cheap.
 *
 * Authorized clients send the session the same way the Retrofit AuthorizationInterceptor does:
 * "Cookie: sessionid=<id>;csrftoken=<csrf>" plus "X-CSRFToken: <csrf>". An empty value is left
 * out, so with no csrf only "sessionid=<id>;" is sent.
 */
object HttpClient {

    /**
     * No session: log in, register, password reset, app version and other open endpoints.
     */
    @JvmField
    val PUBLIC: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Sync of the anonymous (logged-out) hunt areas. A sync body can be large and the server may
     * take long to answer it, so the timeouts are longer.
     */
    @JvmField
    val ANON_SYNC: OkHttpClient = PUBLIC.newBuilder()
        .writeTimeout(2, TimeUnit.MINUTES)
        .readTimeout(2, TimeUnit.MINUTES)
        .build()

    /**
     * A client that sends the given session with every request.
     */
    @JvmStatic
    fun getAuthorized(sessionId: String?, csrf: String?): OkHttpClient =
        PUBLIC.newBuilder()
            .addInterceptor(SessionInterceptor(sessionId, csrf))
            .build()

    /**
     * The session client with the long timeouts of a sync.
     */
    @JvmStatic
    fun getUserSync(sessionId: String?, csrf: String?): OkHttpClient =
        ANON_SYNC.newBuilder()
            .addInterceptor(SessionInterceptor(sessionId, csrf))
            .build()

    /**
     * Holds the session values given at build time, so a client built before a login keeps sending
     * the old values.
     */
    private class SessionInterceptor(
        private val sessionId: String?,
        private val csrf: String?
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val requestBuilder = chain.request().newBuilder()

            val cookieBuilder = StringBuilder()
            if (!sessionId.isNullOrEmpty()) {
                cookieBuilder.append("sessionid=$sessionId;")
            }
            // With only csrf "xyz", the Cookie is "csrftoken=xyz" with no sessionid part, and
            // X-CSRFToken is still sent.
            if (!csrf.isNullOrEmpty()) {
                cookieBuilder.append("csrftoken=$csrf")
                requestBuilder.header("X-CSRFToken", csrf)
            }
            if (cookieBuilder.isNotEmpty()) {
                // header() replaces any Cookie the request already had, so a caller-set cookie is
                // dropped; with neither value the request's headers are left as they were.
                requestBuilder.header("Cookie", cookieBuilder.toString())
            }
            return chain.proceed(requestBuilder.build())
        }
    }
}
