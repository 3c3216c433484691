/*
 * Empty marker interface that declares no members.
 */
package app.reflect;

public interface TypeRef {
}
