/*
 * A single shared instance starts a clone's activity through ClientCore for the given user and
 * passes the outcome to VirtualEngine.
 */
package support

import android.content.Intent
import app.support.VirtualEngine
import com.tab.clone.client.core.ClientCore

/**
 * Starts a clone's process: the engine launches the intent for the clone user, and VirtualEngine
 * tells the listener that StartActivity gave it whether the launch worked.
 */
class ProcessManager private constructor() {

    fun startProcess(intent: Intent, userId: Int) {
        // The package comes from the explicit component first, then from the intent's package;
        // with neither, nothing starts and no listener is told.
        val pkg = intent.component?.packageName ?: intent.`package` ?: return
        val opened = ClientCore.get().startActivity(intent, userId)
        VirtualEngine.get().onLaunched(pkg, userId, opened)
    }

    companion object {
        private val manager = ProcessManager()

        fun get(): ProcessManager = manager
    }
}
