package app.support

/** Makes calls over java.net.HttpURLConnection; holds no state of its own. */
class HttpClient {
    fun newCall(request: HttpRequest): HttpCall = HttpCall(request)
}
