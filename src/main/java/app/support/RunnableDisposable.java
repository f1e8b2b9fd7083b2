/*
 * Wraps a Runnable as a Disposable whose onDisposed hook runs that Runnable; toString shows
 * isDisposed() and the value from get().
 */
package app.support;

import io.reactivex.annotations.NonNull;

/**
 * A Disposable container that manages a Runnable action.
 */
public final class RunnableDisposable extends ReferenceDisposable<Runnable> {

	private static final long serialVersionUID = -8219729196779211169L;

	public RunnableDisposable(Runnable value) {
		super(value);
	}

	@Override
	public String toString() {
		return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
	}

	@Override
	public void onDisposed(@NonNull Runnable value) {
		value.run();
	}
}
