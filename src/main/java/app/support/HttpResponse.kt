package app.support

import javax.net.ssl.SSLSession

/** A response: its status code, headers (last value of each) and the body read into memory. */
class HttpResponse private constructor(
    val request: HttpRequest,
    val code: Int,
    private val headers: Map<String, String>,
    @get:JvmName("body") val body: ResponseBody?,
    private val handshake: SSLSession?,
    private val sentRequestAtMillis: Long,
    private val receivedResponseAtMillis: Long
) {
    /** The named header's value, the name matched ignoring case; null when absent. */
    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value

    fun newBuilder(): Builder = Builder(code, headers)
        .request(request)
        .handshake(handshake)
        .sentRequestAtMillis(sentRequestAtMillis)
        .receivedResponseAtMillis(receivedResponseAtMillis)
        .body(body)

    class Builder(private val code: Int, private val headers: Map<String, String>) {
        private var request: HttpRequest? = null
        private var handshake: SSLSession? = null
        private var sentRequestAtMillis = 0L
        private var receivedResponseAtMillis = 0L
        private var body: ResponseBody? = null

        fun request(request: HttpRequest): Builder = apply { this.request = request }

        fun handshake(handshake: SSLSession?): Builder = apply { this.handshake = handshake }

        fun sentRequestAtMillis(millis: Long): Builder = apply { sentRequestAtMillis = millis }

        fun receivedResponseAtMillis(millis: Long): Builder = apply { receivedResponseAtMillis = millis }

        fun body(body: ResponseBody?): Builder = apply { this.body = body }

        fun build(): HttpResponse = HttpResponse(
            checkNotNull(request) { "request == null" }, code, headers, body, handshake,
            sentRequestAtMillis, receivedResponseAtMillis
        )
    }
}
