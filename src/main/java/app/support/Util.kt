package app.support

object Util {
    val EMPTY_RESPONSE = ResponseBody(ByteArray(0))
}
