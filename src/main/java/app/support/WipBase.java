/*
 * Gives subclasses two public, final atomic counters that start at zero; only their values change,
 * never the objects.
 */
package app.support;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The work-in-progress counter and the outstanding request count of a queue-drain subscriber.
 */
public abstract class WipBase {
	public final AtomicInteger wip = new AtomicInteger();
	public final AtomicLong requested = new AtomicLong();
}
