/*
 * Declares a handler that takes a Chain exposing only the request and returns a Response, and that
 * may throw IOException.
 */
package app.support

import java.io.IOException
import okhttp3.Request
import okhttp3.Response

/** One step of handling a call: it gets the chain and gives the response. */
interface Interceptor {
    @Throws(IOException::class)
    fun intercept(chain: Chain): Response

    interface Chain {
        val request: Request
    }
}
