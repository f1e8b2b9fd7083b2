/*
 * Reflection handles for android.location.ILocationManager and its Stub, each TYPE loaded by class
 * name at initialization, with asInterface annotated as taking an IBinder.
 */
package app.support;

import android.os.IBinder;
import android.os.IInterface;

import mirror.MethodParams;

public class LocationManagerMirror {
	public static Class<?> TYPE = Reflection.load(LocationManagerMirror.class, "android.location.ILocationManager");
	public static class LocationManagerStub {
		public static Class<?> TYPE = Reflection.load(LocationManagerStub.class, "android.location.ILocationManager$Stub");
		@MethodParams(IBinder.class)
		public static MethodRef<IInterface> asInterface;
	}
}
