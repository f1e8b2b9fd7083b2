package app.support

import java.io.IOException
import java.net.ProtocolException
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.EMPTY_RESPONSE
import okhttp3.internal.http.HttpMethod
import okio.buffer

/** Writes the request to the server and reads its response.  */
class ServerCallInterceptor(private val forWebSocket: Boolean) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Assumes the chain is a RealInterceptorChain with an exchange already attached. Otherwise
        // the cast or the !! throws.
        val realChain: RealInterceptorChain = chain as RealInterceptorChain
        val exchange: Exchange = realChain.exchange!!
        val request: Request = realChain.request
        val requestBody: RequestBody? = request.body
        // Taken before the headers are written, so the sent time includes writing them.
        val sentRequestMillis = System.currentTimeMillis()
        exchange.writeRequestHeaders(request)
        // Ensures responseHeadersEnd() fires once even when headers are read on two paths.
        var invokeStartEvent = true
        var responseBuilder: Response.Builder? = null
        if (HttpMethod.permitsRequestBody(request.method) && requestBody != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                exchange.flushRequest()
                responseBuilder = exchange.readResponseHeaders(true)
                exchange.responseHeadersEnd()
                invokeStartEvent = false
            }
            if (responseBuilder == null) {
                // A duplex body's sink stays open and finishRequest() is skipped below, so the
                // application can keep writing it.
                if (requestBody.isDuplex()) {
                    // Prepare a duplex body so that the application can send a request body later.
                    exchange.flushRequest()
                    val bufferedRequestBody = exchange.createRequestBody(request, true).buffer()
                    requestBody.writeTo(bufferedRequestBody)
                } else {
                    // Write the request body if the "Expect: 100-continue" expectation was met.
                    val bufferedRequestBody = exchange.createRequestBody(request, false).buffer()
                    requestBody.writeTo(bufferedRequestBody)
                    // Must close before finishRequest() so the body is complete on the wire.
                    bufferedRequestBody.close()
                }
            } else {
                exchange.noRequestBody()
                // A multiplexed connection can keep serving other streams, so only non-multiplexed
                // ones are retired.
                if (!exchange.connection().isMultiplexed()) {
                    // If the "Expect: 100-continue" expectation wasn't met, prevent the HTTP/1 connection
                    // from being reused.
                    exchange.noNewExchangesOnConnection()
                }
            }
        } else {
            exchange.noRequestBody()
        }
        if (requestBody == null || !requestBody.isDuplex()) {
            exchange.finishRequest()
        }
        if (responseBuilder == null) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersEnd()
                invokeStartEvent = false
            }
        }
        var response: Response = responseBuilder
            .request(request)
            .handshake(exchange.connection().handshake())
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()
        var code: Int = response.code
        // Only one interim 100 is skipped. A second one would be returned as the response.
        if (code == 100) {
            // An interim 100 response was received; read the actual response headers.
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersEnd()
            }
            response = responseBuilder
                .request(request)
                .handshake(exchange.connection().handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
            code = response.code
        }
        exchange.responseReceived(response)
        // A 101 upgrade for a web socket gets an empty body instead of opening the stream.
        response = if (forWebSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            response.newBuilder()
                .body(EMPTY_RESPONSE)
                .build()
        } else {
            response
                .newBuilder()
                .body(exchange.openResponseBody(response))
                .build()
        }
        // A close from either side stops the connection from being reused.
        if ("close".equals(response.request.header("Connection"), ignoreCase = true) ||
            "close".equals(response.header("Connection"), ignoreCase = true)
        ) {
            exchange.noNewExchangesOnConnection()
        }
        // 204 and 205 must carry no body. An unknown length (-1) passes this check.
        if ((code == 204 || code == 205) && (response.body?.contentLength() ?: -1L) > 0L) {
            throw ProtocolException(
                "HTTP " + code + " had non-zero Content-Length: " + response.body?.contentLength()
            )
        }
        return response
    }
}
