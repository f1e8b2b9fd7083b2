/*
 * Reflection handles for CellSignalStrengthGsm: TYPE is set through Reflection.load when this
 * class initializes, and the ctor and field refs have no initializer here.
 */
package app.support;

import android.annotation.TargetApi;
import android.telephony.CellSignalStrengthGsm;

@TargetApi(17)
public class CellSignalStrengthGsmMirror {
	public static Class<?> TYPE = Reflection.load(CellSignalStrengthGsmMirror.class, CellSignalStrengthGsm.class);
	public static ConstructorRef<CellSignalStrengthGsm> ctor;
	public static FieldRef mSignalStrength;
	public static FieldRef mBitErrorRate;
}
