package app.support

import okhttp3.Request

/**
 * A chain holding the request and, once a connection is chosen, the exchange that carries it.
 * OkHttp keeps its own chain's exchange internal, so ServerCallInterceptor uses this one.
 */
class RealInterceptorChain(override val request: Request, val exchange: Exchange?) : Interceptor.Chain
