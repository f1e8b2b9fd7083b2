package app.support

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** One request, sent on its own background thread by [enqueue]. */
class HttpCall(private val request: HttpRequest) {

    fun enqueue(callback: HttpCallback) {
        Thread({
            val response: HttpResponse
            try {
                response = execute()
            } catch (e: IOException) {
                callback.onFailure(this, e)
                return@Thread
            }
            try {
                callback.onResponse(this, response)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }, "HttpCall").start()
    }

    /** Sends the request and reads the whole body; an error status still gives a response. */
    private fun execute(): HttpResponse {
        val sentRequestAtMillis = System.currentTimeMillis()
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
            val headers = connection.headerFields
                .filterKeys { it != null }
                .map { (name, values) -> name!! to values.last() }
                .toMap()
            return HttpResponse.Builder(code, headers)
                .request(request)
                .sentRequestAtMillis(sentRequestAtMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .body(ResponseBody(bytes))
                .build()
        } finally {
            connection.disconnect()
        }
    }
}
