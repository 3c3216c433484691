/*
 * Condition contract whose isMet reports whether the condition holds; Disposable keeps one.
 */
package app.channel;

public interface TriggerCondition {
    boolean isMet();
}
