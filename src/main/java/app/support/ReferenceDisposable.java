/*
 * Ties disposal to clearing an atomic reference, so isDisposed is simply a null check.
 */
package app.support;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a value until disposed; the first dispose clears it and hands it to onDisposed once.
 */
public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

	private static final long serialVersionUID = 6537757548749041217L;

	public ReferenceDisposable(T value) {
		super(value);
	}

	protected abstract void onDisposed(@NonNull T value);

	@Override
	public final void dispose() {
		// getAndSet lets only the one caller that receives the non-null value run onDisposed, even
		// across threads. A null initial value counts as disposed from the start.
		T value = getAndSet(null);
		if (value != null) {
			onDisposed(value);
		}
	}

	@Override
	public final boolean isDisposed() {
		return get() == null;
	}
}
