package app.appstate;

import android.content.Context;

/**
 * Holds only the app-wide Context; it stays null until start-up assigns it.
 */
public class FontFamilyFactory {
    /** The app Context, set at start-up. */
    public static Context context;
}
