package app.support;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class SubscriptionHelper2 {
	private SubscriptionHelper2() {
	}

	/** A request amount must be positive; otherwise the error goes to RxJavaPlugins. */
	public static boolean validate(long n) {
		return SubscriptionHelper.validate(n);
	}
}
