package app.support

/**
 * Marker interface; it declares no methods.
 */
@SinceKotlin("1.3")
public interface SuspendFunction
