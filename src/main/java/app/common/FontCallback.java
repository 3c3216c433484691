/*
 * Callback contract that receives an android.graphics.Typeface through onTypeface.
 */
package app.common;

import android.graphics.Typeface;

public interface FontCallback {
    void onTypeface(Typeface face);
}
