package app.support

object HttpMethod {
    /** GET and HEAD carry no body; every other method may. */
    fun permitsRequestBody(method: String): Boolean = method != "GET" && method != "HEAD"
}
