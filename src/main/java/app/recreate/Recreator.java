/*
 * Looks up ActivityThread.performStopActivity by reflection for two parameter lists and makes each
 * found method accessible. The lookups run once, when the class is initialized.
 */
package app.recreate;

import android.os.IBinder;

import java.lang.reflect.Method;

/** ActivityThread's hidden performStopActivity methods, or null where the SDK lacks one. */
public final class Recreator {
    public static Method performStopActivity3 = find(IBinder.class, boolean.class, String.class);
    public static Method performStopActivity2 = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... params) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", params);
            method.setAccessible(true);
            return method;
        } catch (Throwable th) {
            return null;
        }
    }
}
