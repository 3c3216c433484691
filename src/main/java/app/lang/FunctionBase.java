/*
 * Empty marker interface that declares no members.
 */
package app.lang;

public interface FunctionBase {
}
