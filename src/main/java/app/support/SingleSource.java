package app.support;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

/**
 * A source that an {@link Observer} can subscribe to.
 *
 * @param <T> the value type emitted
 */
public interface SingleSource<T> {
	
	/**
	 * The observer may accept a supertype of T, so wider observers fit.
	 */
	void subscribe(@NonNull Observer<? super T> observer);
	
}
