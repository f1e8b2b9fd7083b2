/*
 * Thin wrappers over Okio for a byte-discarding sink and for buffering any sink or source.
 */
package app.support

import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.blackholeSink
import okio.buffer

fun blackhole(): Sink {
    return blackholeSink()
}

fun Sink.bufferedSink(): BufferedSink {
    return buffer()
}

fun Source.bufferedSource(): BufferedSource {
    return buffer()
}
