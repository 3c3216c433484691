/*
 * Loader task record holding an atomic cancelled flag, the owning TaskLoader and an int state.
 */
package app.loader;

import app.support.TaskLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class Dispatch {
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public TaskLoader owner;
    public int state;
}
