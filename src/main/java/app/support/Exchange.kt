package app.support

import javax.net.ssl.SSLSession
import okio.Sink

/** Carries one request and its response over a connection. */
interface Exchange {
    fun writeRequestHeaders(request: HttpRequest)
    fun flushRequest()
    fun readResponseHeaders(expectContinue: Boolean): HttpResponse.Builder?
    fun responseHeadersEnd()
    fun createRequestBody(request: HttpRequest, duplex: Boolean): Sink
    fun noRequestBody()
    fun connection(): Connection
    fun noNewExchangesOnConnection()
    fun finishRequest()
    fun responseReceived(response: HttpResponse)
    fun openResponseBody(response: HttpResponse): ResponseBody

    interface Connection {
        fun isMultiplexed(): Boolean
        fun handshake(): SSLSession?
    }
}
