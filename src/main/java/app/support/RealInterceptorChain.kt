package app.support

/** A chain holding the request and, once a connection is chosen, the exchange that carries it. */
class RealInterceptorChain(override val request: HttpRequest, val exchange: Exchange?) : Interceptor.Chain
