package app.support

/**
 * Posted when a clone's start time was stored; the details screen redraws its running time.
 * Holds no state.
 */
class TimeEvent
