package app.support

/** A queue that QueuedTasks are assigned to; tasks compare queues by identity. */
class TaskQueue
