/*
 * Adapts one BiConsumer into a SingleObserver that is also its own Disposable. The inherited
 * AtomicReference slot takes the upstream Disposable once in onSubscribe. Each terminal signal
 * first stores the DISPOSED marker there, then calls the callback with (value, null) or (null,
 * error), and dispose() and isDisposed() work on that same slot.
 */
package app.support;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiConsumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer that receives a signal via two callbacks.
 *
 * @param <T> the value type
 */
public final class BiConsumerSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

	private static final long serialVersionUID = 4943102778943297569L;

	public final BiConsumer<? super T, ? super Throwable> onCallback;

	/**
	 * Constructs the Observer with the given callback.
	 * @param onCallback the callback with the result or the error
	 */
	public BiConsumerSingleObserver(BiConsumer<? super T, ? super Throwable> onCallback) {
		this.onCallback = onCallback;
	}

	@Override
	public void dispose() {
		DisposableHelper.dispose(this);
	}

	@Override
	public boolean isDisposed() {
		return get() == DisposableHelper.DISPOSED;
	}

	@Override
	public void onError(Throwable e) {
		try {
			// Storing DISPOSED before the callback means isDisposed() already reports true while
			// the callback runs.
			lazySet(DisposableHelper.DISPOSED);
			onCallback.accept(null, e);
		} catch (Throwable ex) {
			Exceptions.throwIfFatal(ex);
			// A throwing callback has no downstream to report to, so its error goes to the global
			// handler bundled with the original error.
			RxJavaPlugins.onError(new CompositeException(e, ex));
		}
	}

	@Override
	public void onSubscribe(Disposable d) {
		DisposableHelper.setOnce(this, d);
	}

	@Override
	public void onSuccess(T value) {
		try {
			lazySet(DisposableHelper.DISPOSED);
			onCallback.accept(value, null);
		} catch (Throwable ex) {
			Exceptions.throwIfFatal(ex);
			RxJavaPlugins.onError(ex);
		}
	}

}
