package app.support

import java.io.IOException
import okio.BufferedSink

/** A request's content, written to the connection's sink. */
abstract class RequestBody {
    /** A one-shot body can be written only once, so it is never retried. */
    open fun isOneShot(): Boolean = false

    /** A duplex body is written while the response is read, so its request is left open. */
    open fun isDuplex(): Boolean = false

    @Throws(IOException::class)
    abstract fun writeTo(sink: BufferedSink)
}
