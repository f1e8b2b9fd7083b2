/*
 * Three yes-or-no checks asked of a Disposable: whether to handle it, skip it or retry it.
 */
package app.support;

import io.reactivex.disposables.Disposable;

public interface DisposablePredicate{

    boolean canHandle(Disposable disposable);

    boolean canSkip(Disposable disposable);

    boolean canRetry(Disposable disposable);
}
