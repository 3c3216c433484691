package app.core;

import java.util.HashMap;
import java.util.Map;

/** One instance per app name, made on first use. */
public class AppUtils {
    private static final Map<String, AppUtils> apps = new HashMap<>();

    /**
     * synchronized because HashMap is not thread-safe; the same name always returns the same
     * instance.
     */
    public static synchronized AppUtils fromName(String name) {
        return apps.computeIfAbsent(name, n -> new AppUtils());
    }
}
