package app.support

import okio.BufferedSink
import okio.BufferedSource
import okio.RealBufferedSink
import okio.RealBufferedSource
import okio.Sink
import okio.Source
import app.support.t83

fun blackhole(): Sink {
    return t83()
}

/**
 * Each call makes a new buffering wrapper around this stream.
 */
fun Sink.bufferedSink(): BufferedSink {
    return RealBufferedSink(this)
}

fun Source.bufferedSource(): BufferedSource {
    return RealBufferedSource(this)
}
