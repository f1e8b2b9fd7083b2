package app.support

/**
 * Posted after the stored apps or the lock state changed; the home grid reloads on it. Holds no
 * state.
 */
class DataChangedEvent
