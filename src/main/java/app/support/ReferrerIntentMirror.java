/*
 * Reflection handles for the internal ReferrerIntent class, with its constructor ref annotated as
 * taking an Intent and a String.
 */
package app.support;

import android.content.Intent;

import mirror.MethodParams;

public class ReferrerIntentMirror {
	public static Class<?> TYPE = Reflection.load(ReferrerIntentMirror.class, "com.android.internal.content.ReferrerIntent");
	@MethodParams({Intent.class, String.class})
	public static ConstructorRef<Intent> ctor;
}
