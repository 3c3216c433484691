package app.widget;

/** Times are in animation milliseconds. */
public abstract class ScrollerState {
    public long startTime, stopTime, deltaTime, rampDownDuration;
    public float stopValue, velocity;

    /** The ramp value, 0 to 1, at the given time. */
    public abstract float valueAt(long time);
}
