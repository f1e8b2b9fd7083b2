package app.support;

import io.reactivex.internal.util.BackpressureHelper;

import java.util.concurrent.atomic.AtomicLong;

public final class LongRequestMath {
	private LongRequestMath() {
	}

	/** Adds n to requested, capped at Long.MAX_VALUE, and returns the value before. */
	public static long getAndAddCap(AtomicLong requested, long n) {
		return BackpressureHelper.add(requested, n);
	}
}
