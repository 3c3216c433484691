package app.coroutines;

import app.context.EmptyContext;

public class ErrorReporter {
    /** Hands th to the current thread's uncaught-exception handler. */
    public static void handleException(EmptyContext context, Throwable th) {
        Thread thread = Thread.currentThread();
        // When no handler was set on the thread, its ThreadGroup receives th and passes it to the
        // default handler.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, th);
    }
}
