package app.support;

import io.reactivex.internal.util.QueueDrain;

/**
 * The state a queue drain loop reads from its subscriber (RxJava's QueueDrain).
 */
public interface QueueDrainSupport<U, V> extends QueueDrain<U, V> {
}
