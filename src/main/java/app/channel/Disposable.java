/*
 * Abstract disposable holding an untyped pending task and a TriggerCondition, with a trigger hook.
 */
package app.channel;

public abstract class Disposable {
    public Object pendingTask;
    public TriggerCondition condition;

    public abstract void trigger();
}
