/*
 * Companion-only helpers around two lazily created, process-wide objects: the jdeferred manager
 * for background work and a Handler on the main looper. Neither is created until the first call
 * that needs it.
 */
package app.support

import android.os.Handler
import android.os.Looper

import org.jdeferred.DeferredManager
import org.jdeferred.android.AndroidDeferredManager

/**
 * The app's one background executor. getInstance() hands out a shared jdeferred
 * AndroidDeferredManager: `when` blocks run on its thread pool, and done/fail callbacks come back
 * on the main thread, so they may touch views. runDelayed and runOnMain run work on the main thread.
 */
class AsyncExecutor {
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still share one
         * manager.
         */
        private val deferredManager: DeferredManager by lazy { AndroidDeferredManager() }

        // One Handler, so a Runnable posted by runDelayed can be removed through handler().
        private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

        fun getInstance(): DeferredManager = deferredManager

        /**
         * Runs r on the main thread after delayMs milliseconds.
         */
        fun runDelayed(delayMs: Long, r: Runnable) {
            mainHandler.postDelayed(r, delayMs)
        }

        /**
         * Runs r at once when called on the main thread, otherwise posts it there.
         */
        fun runOnMain(r: Runnable) {
            // Comparing loopers tells whether this is the main thread. There r runs before
            // runOnMain returns; on any other thread it runs later, in queue order.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run()
            } else {
                mainHandler.post(r)
            }
        }

        /**
         * The main-thread Handler runDelayed posts to.
         */
        fun handler(): Handler = mainHandler

        /**
         * Blocks the calling thread; meant for `when` blocks that wait on something. An interrupt
         * ends the wait early and keeps the thread's interrupted flag.
         */
        fun sleep(ms: Long) {
            try {
                Thread.sleep(ms)
            } catch (e: InterruptedException) {
                // Setting the flag again lets code above this call still see the interrupt after
                // sleep returns.
                Thread.currentThread().interrupt()
            }
        }
    }
}
