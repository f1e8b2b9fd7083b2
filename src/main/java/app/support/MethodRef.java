/*
 * Holds one reflected method; only code in this package can construct it.
 */
package app.support;

import java.lang.reflect.Method;

/** A mirror field bound to a real method of the same name whose result is used as T. */
public class MethodRef<T> {
	private final Method method;

	MethodRef(Method method) {
		this.method = method;
	}
}
