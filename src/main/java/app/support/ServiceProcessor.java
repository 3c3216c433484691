/*
 * Holds an untyped service and an untyped handler in public mutable fields.
 */
package app.support;

public class ServiceProcessor {
    public Object service;
    public Object handler;
}
