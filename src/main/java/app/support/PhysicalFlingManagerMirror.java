/*
 * Reflection handles for the IPhysicalFlingManager interface and its Stub, named by full class
 * name; each TYPE is loaded at class initialization, and asInterface is annotated as taking an
 * IBinder.
 */
package app.support;

import android.os.IBinder;
import android.os.IInterface;

import mirror.MethodParams;

public class PhysicalFlingManagerMirror {
	public static Class<?> TYPE = Reflection.load(PhysicalFlingManagerMirror.class, "vivo.app.physicalfling.IPhysicalFlingManager");
	public static class PhysicalFlingManagerStub {
		public static Class<?> TYPE = Reflection.load(PhysicalFlingManagerStub.class, "vivo.app.physicalfling.IPhysicalFlingManager$Stub");
		@MethodParams(IBinder.class)
		public static MethodRef<IInterface> asInterface;
	}
}
