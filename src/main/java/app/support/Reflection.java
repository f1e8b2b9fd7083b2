/*
 * Works through plain Java reflection: each real member is made accessible before it is wrapped,
 * and the wrapper is written into the mirror's static field.
 */
package app.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import mirror.MethodParams;

/**
 * Binds a mirror class to the real class it stands for: each static ConstructorRef, FieldRef or
 * MethodRef field of the mirror is bound to the real member of the same name (a constructor for
 * ConstructorRef), with the parameter types given by @MethodParams. A member that is not found
 * leaves its field null.
 */
public final class Reflection {
	private Reflection() {
	}

	/** Returns the real class, or null when it does not exist on this device. */
	public static Class<?> load(Class<?> mapping, String className) {
		try {
			return load(mapping, Class.forName(className));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static Class<?> load(Class<?> mapping, Class<?> realClass) {
		// Only members declared by the real class itself are found, because getDeclared lookups
		// skip inherited ones.
		for (Field field : mapping.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			MethodParams params = field.getAnnotation(MethodParams.class);
			// Without @MethodParams the types are empty, which selects the no-argument constructor
			// or method; FieldRef ignores the types.
			Class<?>[] types = params == null ? new Class<?>[0] : params.value();
			try {
				Object ref;
				// The field type must be exactly one of the three ref classes; a field of any
				// other type is left alone.
				if (field.getType() == ConstructorRef.class) {
					Constructor<?> constructor = realClass.getDeclaredConstructor(types);
					constructor.setAccessible(true);
					ref = new ConstructorRef<>(constructor);
				} else if (field.getType() == FieldRef.class) {
					Field realField = realClass.getDeclaredField(field.getName());
					realField.setAccessible(true);
					ref = new FieldRef(realField);
				} else if (field.getType() == MethodRef.class) {
					Method method = realClass.getDeclaredMethod(field.getName(), types);
					method.setAccessible(true);
					ref = new MethodRef<>(method);
				} else {
					continue;
				}
				field.setAccessible(true);
				// A null receiver writes the static field.
				field.set(null, ref);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// Not on this device or not accessible: the field stays null.
			}
		}
		// The class is returned even when some members failed to bind.
		return realClass;
	}
}
