/*
 * Checked exception type with no fields or constructors of its own.
 */
package app.core;

public class AuthError extends Exception {
}
