/*
 * Abstract wake-lock wrapper with a lock object, a tag and an int state, plus held, release and
 * clear operations.
 */
package app.power;

public abstract class WakeLockWrapper {
    public final Object lock = new Object();
    public String tag;
    public int state;

    public abstract boolean isHeld();

    public abstract void release();

    public abstract void clear();
}
