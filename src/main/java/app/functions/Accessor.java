/*
 * Empty marker interface that declares no members.
 */
package app.functions;

public interface Accessor {
}
