package app.support

import java.io.IOException

/** One step of handling a call: it gets the chain and gives the response. */
interface Interceptor {
    @Throws(IOException::class)
    fun intercept(chain: Chain): HttpResponse

    interface Chain {
        val request: HttpRequest
    }
}
