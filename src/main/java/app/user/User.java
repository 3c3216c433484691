/*
 * Empty marker interface for users that declares no members.
 */
package app.user;

public interface User {
}
