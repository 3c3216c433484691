/*
 * Abstract activity lifecycle callbacks that keep the current activity as an untyped field.
 */
package app.recreate;

import android.app.Application;

public abstract class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentActivity;
}
