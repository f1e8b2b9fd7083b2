/*
 * Thin wrapper over one Once key: enable marks it done and isEnabled reads it.
 * AutoStartHelper.autoStartLevel turns it into level 2.
 */
package app.support

import jonathanfinerty.once.Once

/**
 * Whether the user has confirmed the auto-start guide (AutoStartDialog). Stored through Once, so it
 * survives restarts and is never switched off again.
 */
object AutoStartPolicy {
    private const val KEY_ENABLED = "auto_start_enabled"

    fun isEnabled(): Boolean = Once.beenDone(KEY_ENABLED)

    fun enable() {
        Once.markDone(KEY_ENABLED)
    }
}
