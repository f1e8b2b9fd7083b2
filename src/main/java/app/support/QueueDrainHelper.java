/*
 * Implements the serialized drain loop of queue-backed RxJava subscribers. Whichever thread wins
 * the work-in-progress counter emits the queued values, while other threads only raise the
 * counter. The QueueDrain supplies the done flag, the error, cancellation, the request count and
 * the counter, and checkTerminated decides when to stop.
 */
package app.support;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.fuseable.SimpleQueue;
import io.reactivex.internal.util.QueueDrain;

import org.reactivestreams.Subscriber;

public final class QueueDrainHelper {
	private QueueDrainHelper() {
	}

	/**
	 * Emits queued values while there are requests, until the queue is empty and no more work
	 * was signalled. Ends the subscriber (and disposes dispose) on cancel, on termination, or
	 * when a value finds no request.
	 */
	public static <U, V> void drainMaxLoop(SimpleQueue<U> q, Subscriber<? super V> a, boolean delayError,
			Disposable dispose, QueueDrain<U, V> qd) {
		int missed = 1;
		for (;;) {
			for (;;) {
				// done is read before polling, so a true done followed by an empty poll means no
				// value can still arrive.
				boolean d = qd.done();
				U v;
				try {
					v = q.poll();
				} catch (Throwable ex) {
					Exceptions.throwIfFatal(ex);
					q.clear();
					if (dispose != null) {
						dispose.dispose();
					}
					a.onError(ex);
					return;
				}
				boolean empty = v == null;
				if (checkTerminated(d, empty, a, delayError, q, qd)) {
					if (dispose != null) {
						dispose.dispose();
					}
					return;
				}
				if (empty) {
					break;
				}
				long r = qd.requested();
				if (r == 0L) {
					q.clear();
					if (dispose != null) {
						dispose.dispose();
					}
					a.onError(new MissingBackpressureException("Could not emit value due to lack of requests."));
					return;
				}
				// An unbounded request of Long.MAX_VALUE is never decremented.
				if (qd.accept(a, v) && r != Long.MAX_VALUE) {
					qd.produced(1);
				}
			}
			// leave subtracts the work already handled; a non-zero result means another thread
			// signalled during this pass, so the loop runs again.
			missed = qd.leave(-missed);
			if (missed == 0) {
				return;
			}
		}
	}

	private static <U, V> boolean checkTerminated(boolean d, boolean empty, Subscriber<? super V> a,
			boolean delayError, SimpleQueue<U> q, QueueDrain<U, V> qd) {
		if (qd.cancelled()) {
			q.clear();
			return true;
		}
		if (!d) {
			return false;
		}
		Throwable err = qd.error();
		// With delayError, queued values go out before the error: done, an error and 3 queued
		// values give 3 onNext calls, then onError. Without it, the values are dropped and onError
		// comes at once.
		if (delayError) {
			if (!empty) {
				return false;
			}
			if (err != null) {
				a.onError(err);
			} else {
				a.onComplete();
			}
			return true;
		}
		if (err != null) {
			q.clear();
			a.onError(err);
			return true;
		}
		if (empty) {
			a.onComplete();
			return true;
		}
		return false;
	}
}
