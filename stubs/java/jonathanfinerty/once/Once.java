/* Stand-in for the Once library (jonathanfinerty.once, not served here): remembers tags marked done, in SharedPreferences. See README. */
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

public final class Once {
    private static final String PREFS_NAME = "once_stand_in";
    private static SharedPreferences prefs;

    private Once() {
    }

    /** Must be called once (Application.onCreate) before any other member. */
    public static synchronized void initialise(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True once {@link #markDone(String)} has been called for the tag, in this or an earlier run. */
    public static synchronized boolean beenDone(String tag) {
        return prefs().getBoolean(tag, false);
    }

    public static synchronized void markDone(String tag) {
        prefs().edit().putBoolean(tag, true).apply();
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("Once.initialise(context) has not been called");
        }
        return prefs;
    }
}
