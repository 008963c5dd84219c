/*
 * connect and disconnect, synchronized on the instance, own the single socket. The listener turns
 * text frames into messageFlow values and open, close and failure events into stateFlow. It sends
 * every close or failure to connectionLost, which acts only for the current socket. While
 * shouldStayConnected is set, connectionLost schedules connect on the IO scope after retryDelayMs,
 * and onOpen resets that pause.
 */
package com.draronor.core.providers

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Keeps a WebSocket open to the server, which tells the app when hunt areas changed on the server
 * side, so they are synced without waiting for the next poll.
 *
 * Messages are JSON text frames:
 * - {"type": "deep_sync", "huntarea_ids": [12, 13]}: those hunt areas changed; sync them fully.
 * - {"type": "shallow_sync"}: the list of hunt areas changed; fetch it again.
 * Other types are ignored. The session of the logged-in user goes along as cookies, the same way
 * the API requests send it. A lost connection is opened again after a growing pause (2 s doubling
 * up to 5 min).
 */
class WebSocketProvider(
    private val endpoint: Endpoint,
    autoConnect: Boolean
) : KoinComponent {

    enum class Endpoint(val url: String) {
        HS_SERVER("wss://v3.backend.example/ws/huntareas/")
    }

    /**
     * Only CONNECTED counts as connected; CONNECTING lasts from connect until onOpen or a failure.
     */
    enum class State(val isConnected: Boolean) {
        DISCONNECTED(false),
        CONNECTING(false),
        CONNECTED(true)
    }

    sealed class WebsocketMessage {
        data class TriggerDeepSync(val huntAreaIds: List<Int>) : WebsocketMessage()
        object TriggerShallowSync : WebsocketMessage()
    }

    private val context: Context by inject()

    /**
     * Runs only the retry pauses; the SupervisorJob keeps one failed launch from cancelling later
     * ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * With pings every 30 s, OkHttp fails a socket whose server stops answering. The failure
     * reaches onFailure and so leads to a reconnect.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(30, TimeUnit.SECONDS)
        .build()

    private val _stateFlow = MutableStateFlow(State.DISCONNECTED)
    val stateFlow: StateFlow<State> = _stateFlow.asStateFlow()

    /**
     * tryEmit relies on this buffer. With no collector a message is dropped, and once 16 are
     * waiting on a slow collector further ones are dropped.
     */
    private val _messageFlow = MutableSharedFlow<WebsocketMessage>(extraBufferCapacity = 16)
    val messageFlow: SharedFlow<WebsocketMessage> = _messageFlow.asSharedFlow()

    private var webSocket: WebSocket? = null
    /**
     * Set by connect and cleared by disconnect; a retry runs only while it is true.
     */
    private var shouldStayConnected = false
    private var retryDelayMs = INITIAL_RETRY_DELAY_MS

    @Synchronized
    fun connect() {
        shouldStayConnected = true
        // An existing socket, open or still connecting, is kept; the flag above is still set, so
        // losing it triggers a retry.
        if (webSocket != null) return

        _stateFlow.value = State.CONNECTING
        val requestBuilder = Request.Builder().url(endpoint.url)
        // The cookie is read on every connect, so a retry after a new login carries the new
        // session; without one the socket opens with no cookie.
        sessionCookie()?.let { requestBuilder.header("Cookie", it) }
        webSocket = client.newWebSocket(requestBuilder.build(), listener)
    }

    @Synchronized
    fun disconnect() {
        shouldStayConnected = false
        // The field is cleared under the same lock, so this socket's later onClosed finds it is no
        // longer current and schedules no retry.
        webSocket?.close(NORMAL_CLOSURE, null)
        webSocket = null
        _stateFlow.value = State.DISCONNECTED
    }

    /**
     * "sessionid=<id>;csrftoken=<csrf>" from the login data, or null when nobody is logged in.
     */
    private fun sessionCookie(): String? {
        val prefs = try {
            context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        } catch (e: Exception) {
            // No application context to read the login data from (Koin not started).
            return null
        }
        val sessionId = prefs.getString("sessionid", null)
        if (sessionId.isNullOrEmpty()) return null
        val csrf = prefs.getString("csrf", null)
        return if (csrf.isNullOrEmpty()) "sessionid=$sessionId;" else "sessionid=$sessionId;csrftoken=$csrf"
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            retryDelayMs = INITIAL_RETRY_DELAY_MS
            _stateFlow.value = State.CONNECTED
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            parse(text)?.let { _messageFlow.tryEmit(it) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with a normal close so that onClosed follows.
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            connectionLost(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Timber.d(t, "WebSocket connection failed.")
            connectionLost(webSocket)
        }
    }

    private fun connectionLost(closedSocket: WebSocket) {
        synchronized(this) {
            // A socket replaced by disconnect() or a newer connect() is no longer ours.
            if (closedSocket != webSocket) return
            webSocket = null
            _stateFlow.value = State.DISCONNECTED
            if (!shouldStayConnected) return
        }
        val pause = retryDelayMs
        // The pause doubles with each loss until onOpen resets it: 2 s, 4 s, 8 s and so on to 256
        // s, then it stays capped at 300 s.
        retryDelayMs = (retryDelayMs * 2).coerceAtMost(MAX_RETRY_DELAY_MS)
        scope.launch {
            delay(pause)
            // Rechecked because disconnect may have run during the pause; if another connect
            // already made a socket, connect returns early.
            if (shouldStayConnected) connect()
        }
    }

    private fun parse(text: String): WebsocketMessage? {
        return try {
            val json = JSONObject(text)
            // A missing type gives an empty string and so null.
            when (json.optString("type")) {
                "deep_sync" -> {
                    // A deep_sync without an id array is dropped; a non-integer id throws, and the
                    // catch below drops the whole message.
                    val ids = json.optJSONArray("huntarea_ids") ?: return null
                    WebsocketMessage.TriggerDeepSync((0 until ids.length()).map { ids.getInt(it) })
                }
                "shallow_sync" -> WebsocketMessage.TriggerShallowSync
                else -> null
            }
        } catch (e: Exception) {
            Timber.d(e, "Unreadable WebSocket message.")
            null
        }
    }

    // Last, so every property above is set before the first connection.
    init {
        if (autoConnect) {
            connect()
        }
    }

    companion object {
        private const val NORMAL_CLOSURE = 1000
        private const val INITIAL_RETRY_DELAY_MS = 2_000L
        private const val MAX_RETRY_DELAY_MS = 300_000L
    }
}
