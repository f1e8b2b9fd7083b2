/*
 * Builds coroutine dispatchers backed by scheduled thread pools of daemon threads named after a
 * given prefix.
 */
package app.support

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

fun newFixedThreadPool(nThreads: Int, name: String): ExecutorCoroutineDispatcher {
    require(nThreads >= 1) { "Expected at least one thread, but $nThreads specified" }
    val threadNo = AtomicInteger()
    // Daemon threads do not keep the JVM alive; with nThreads 3 and name "io" they are named io-1,
    // io-2 and io-3 in creation order, while a single thread is named just "io".
    val executor = Executors.newScheduledThreadPool(nThreads) { r ->
        Thread(
            r,
            if (nThreads == 1) name else name + "-" + threadNo.incrementAndGet()
        ).also { it.isDaemon = true }
    }
    return executor.asCoroutineDispatcher()
}
fun newSingleThread(name: String): ExecutorCoroutineDispatcher = newFixedThreadPool(1, name)
