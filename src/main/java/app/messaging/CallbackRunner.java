package app.messaging;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/** Hands a background message to the app's handler; kind 4 is the only kind used. */
public final class CallbackRunner implements Runnable {
    /** Handles background messages on the main thread; the app sets it at start-up. */
    public static Consumer<Intent> backgroundHandler;

    private final Intent intent;
    private final CountDownLatch latch;

    /**
     * kind is not stored; every instance runs the same handler.
     */
    public CallbackRunner(int kind, Intent intent, CountDownLatch latch) {
        this.intent = intent;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            // If backgroundHandler is still null this throws NullPointerException, but the finally
            // below still counts down the latch.
            backgroundHandler.accept(intent);
        } finally {
            // The poster waits on the latch, so it is released on every path.
            latch.countDown();
        }
    }
}
