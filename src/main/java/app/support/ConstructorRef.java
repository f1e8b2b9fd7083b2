/*
 * Holds a reflected Constructor for a mirror type; its constructor is package-private, so only
 * app.support code creates instances.
 */
package app.support;

import java.lang.reflect.Constructor;

/** A mirror field bound to a real constructor whose instances are used as T. */
public class ConstructorRef<T> {
	private final Constructor<?> constructor;

	ConstructorRef(Constructor<?> constructor) {
		this.constructor = constructor;
	}
}
