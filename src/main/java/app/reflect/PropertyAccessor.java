/*
 * Reflected member that reads a value from a given receiver object.
 */
package app.reflect;

import app.functions.Getter;

public interface PropertyAccessor extends Member, Getter {
    Object get(Object receiver);
}
