package app.support

/** A GET request for [url], without a body or extra headers (the only kind the builder makes). */
class HttpRequest(val url: String) {
    val method: String = "GET"
    val body: RequestBody? = null

    fun header(name: String): String? = null

    class HttpRequestBuilder {
        private var url: String? = null

        fun url(url: String): HttpRequestBuilder = apply { this.url = url }

        fun build(): HttpRequest = HttpRequest(checkNotNull(url) { "url == null" })
    }
}
