/*
 * Empty marker interface with no members, distinct from Accessor.
 */
package app.functions;

public interface Getter {
}
