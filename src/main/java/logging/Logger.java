package logging;

import android.util.Log;

public final class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /** Writes the formatted line; level 1 is debug, anything higher a warning. */
    public static void log(int level, String tag, String format, Object[] args) {
        // Example: level 1 logs at DEBUG, 2 or more at WARN; 0 and negatives also log at DEBUG.
        Log.println(level > 1 ? Log.WARN : Log.DEBUG, tag, String.format(format, args));
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
