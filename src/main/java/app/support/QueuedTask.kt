/*
 * Base for a named task that runOnce implements; assignQueue accepts the same TaskQueue again but
 * throws if a different one is already set.
 */
package app.support

import okhttp3.internal.concurrent.TaskQueue

abstract class QueuedTask(
  val name: String,
  val isCancelable: Boolean = true
) {

  var queue: TaskQueue? = null
  var nextExecuteNanoTime = -1L

  fun assignQueue(queue: TaskQueue) {
    if (this.queue === queue) return // No change.
    if (this.queue != null) throw IllegalStateException("task is in multiple queues")
    this.queue = queue
  }

  abstract fun runOnce(): Long

  override fun toString() = name
}
