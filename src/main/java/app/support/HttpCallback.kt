package app.support

import java.io.IOException

/** Receives the outcome of [HttpCall.enqueue] on the call's background thread. */
interface HttpCallback {
    /** The request could not be sent or its response could not be read. */
    fun onFailure(call: HttpCall, e: IOException)

    /** A response arrived, whatever its status code. */
    @Throws(IOException::class)
    fun onResponse(call: HttpCall, response: HttpResponse)
}
