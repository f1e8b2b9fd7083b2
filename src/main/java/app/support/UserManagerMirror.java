/*
 * Reflection handles for android.os.IUserManager and its Stub, loaded by class name at
 * initialization, with asInterface annotated as taking an IBinder.
 */
package app.support;

import android.os.IBinder;
import android.os.IInterface;

import mirror.MethodParams;

public class UserManagerMirror {
	public static Class<?> TYPE = Reflection.load(UserManagerMirror.class,"android.os.IUserManager");
	public static class UserManagerStub {
		public static Class<?> TYPE = Reflection.load(UserManagerStub.class, "android.os.IUserManager$Stub");
		@MethodParams(IBinder.class)
		public static MethodRef<IInterface> asInterface;
	}
}
