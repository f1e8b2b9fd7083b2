package app.support

/** A response body already read into memory. */
class ResponseBody(private val bytes: ByteArray) {
    fun string(): String = String(bytes, Charsets.UTF_8)

    fun contentLength(): Long = bytes.size.toLong()
}
