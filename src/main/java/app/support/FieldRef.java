/*
 * Wraps one reflected Field; only app.support code can create it.
 */
package app.support;

import java.lang.reflect.Field;

/** A mirror field bound to a real field of the same name. */
public class FieldRef {
	private final Field field;

	FieldRef(Field field) {
		this.field = field;
	}
}
