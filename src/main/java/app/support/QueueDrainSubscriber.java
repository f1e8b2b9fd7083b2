/*
 * Base for subscribers that buffer upstream values in a queue and emit them to a downstream
 * Subscriber under Reactive Streams backpressure. The inherited wip counter acts as a drain lock:
 * the caller that moves it from 0 emits, while others only enqueue and bump it so the owner keeps
 * draining. The inherited requested counter holds outstanding downstream demand, raised by request
 * and lowered by produced. accept emits nothing here, so a subclass overrides it to turn a U into
 * emissions of V.
 */
package app.support;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.internal.util.QueueDrain;

import org.reactivestreams.Subscriber;

public abstract class QueueDrainSubscriber<T, U, V> extends WipBase implements FlowableSubscriber<T>, QueueDrain<U, V> {
    /**
     * Volatile so a flag set on one thread is seen by whichever thread is draining.
     */
    public volatile boolean cancelled;
    public volatile boolean done;
    public Throwable error;
    public final Subscriber<? super V> downstream;
    public final SimpleQueue<U> queue;

    public QueueDrainSubscriber(Subscriber<? super V> subscriber, SimpleQueue<U> simpleQueue) {
        this.downstream = subscriber;
        this.queue = simpleQueue;
    }

    @Override
    public boolean accept(Subscriber<? super V> subscriber, U u) {
        // Returning false means nothing was emitted, so callers skip produced(1).
        return false;
    }

    @Override
    public final boolean enter() {
        // True only for the caller that moved wip from 0; later callers just raise the count for
        // the owner to work off.
        return wip.getAndIncrement() == 0;
    }

    public final boolean fastEnter() {
        // The plain read skips the compare-and-set when the drain is already held; the CAS from 0
        // to 1 lets only one thread win.
        return wip.get() == 0 && wip.compareAndSet(0, 1);
    }

    @Override
    public final boolean cancelled() {
        return this.cancelled;
    }

    @Override
    public final boolean done() {
        return this.done;
    }

    @Override
    public final Throwable error() {
        return this.error;
    }

    @Override
    public final int leave(int i) {
        // Callers pass a negative count of passes handled; a result of 0 means nobody entered
        // meanwhile and draining can stop.
        return wip.addAndGet(i);
    }

    @Override
    public final long requested() {
        return requested.get();
    }

    @Override
    public final long produced(long j) {
        // Example: with 5 requested, produced(1) leaves 4.
        return requested.addAndGet(-j);
    }

    // Emits directly when uncontended, otherwise queues the value and drains.
    public final void drainOrQueue(U u, boolean z, Disposable disposable) {
        Subscriber<? super V> subscriber = this.downstream;
        SimpleQueue<U> simpleQueue = this.queue;
        if (fastEnter()) {
            long j = requested.get();
            // With no demand the value cannot be delivered, so upstream is disposed and downstream
            // gets MissingBackpressureException.
            if (j == 0) {
                disposable.dispose();
                subscriber.onError(new MissingBackpressureException("Could not emit buffer due to lack of requests"));
                return;
            }
            // Long.MAX_VALUE means unbounded demand, which is never decremented.
            if (accept(subscriber, u) && j != Long.MAX_VALUE) {
                produced(1L);
            }
            // A non-zero result means other threads queued values while this one emitted, so it
            // falls through to drain them.
            if (leave(-1) == 0) {
                return;
            }
        } else {
            // Queue first, then enter; if enter returns false, the current owner sees the raised
            // wip and drains this value.
            simpleQueue.offer(u);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainMaxLoop(simpleQueue, subscriber, z, disposable, this);
    }

    // Like drainOrQueue, but only emits directly when nothing is already queued, keeping order.
    public final void drainOrQueueIfEmpty(U u, boolean z, Disposable disposable) {
        Subscriber<? super V> subscriber = this.downstream;
        SimpleQueue<U> simpleQueue = this.queue;
        if (fastEnter()) {
            long j = requested.get();
            if (j == 0) {
                // Unlike drainOrQueue, this path also marks the subscriber cancelled before
                // signalling the error.
                this.cancelled = true;
                disposable.dispose();
                subscriber.onError(new MissingBackpressureException("Could not emit buffer due to lack of requests"));
                return;
            } else if (simpleQueue.isEmpty()) {
                if (accept(subscriber, u) && j != Long.MAX_VALUE) {
                    produced(1L);
                }
                if (leave(-1) == 0) {
                    return;
                }
            } else {
                // wip is still held, so the drain below emits the older queued values ahead of u.
                simpleQueue.offer(u);
            }
        } else {
            simpleQueue.offer(u);
            if (!enter()) {
                return;
            }
        }
        QueueDrainHelper.drainMaxLoop(simpleQueue, subscriber, z, disposable, this);
    }

    public final void request(long j) {
        // validate rejects zero or negative amounts, and add caps the sum, e.g. Long.MAX_VALUE - 1
        // plus 5 gives Long.MAX_VALUE, which means unbounded.
        if (SubscriptionHelper.validate(j)) {
            BackpressureHelper.add(requested, j);
        }
    }
}
