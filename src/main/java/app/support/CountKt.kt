/*
 * Counts the elements a flow emits, optionally only those matching a predicate, by collecting the
 * whole flow.
 */
package app.support

import kotlinx.coroutines.flow.Flow

suspend fun <T> Flow<T>.count(): Int {
    var counter = 0
    collect { counter++ }
    return counter
}

suspend fun <T> Flow<T>.count(predicate: suspend (T) -> Boolean): Int {
    var counter = 0
    collect { if (predicate(it)) counter++ }
    return counter
}
