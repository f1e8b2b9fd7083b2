/*
 * Declares only the steps of one HTTP exchange: writing the request headers and body, reading the
 * response headers, and opening the body. Connection exposes multiplexing and a handshake that may
 * be null.
 */
package app.support

import okhttp3.Handshake
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Sink

/** Carries one request and its response over a connection (OkHttp's own Exchange is internal). */
interface Exchange {
    fun writeRequestHeaders(request: Request)
    fun flushRequest()
    fun readResponseHeaders(expectContinue: Boolean): Response.Builder?
    fun responseHeadersEnd()
    fun createRequestBody(request: Request, duplex: Boolean): Sink
    fun noRequestBody()
    fun connection(): Connection
    fun noNewExchangesOnConnection()
    fun finishRequest()
    fun responseReceived(response: Response)
    fun openResponseBody(response: Response): ResponseBody

    interface Connection {
        fun isMultiplexed(): Boolean
        fun handshake(): Handshake?
    }
}
