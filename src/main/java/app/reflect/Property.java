/*
 * Marker type joining a reflected Member with Accessor; it adds no members.
 */
package app.reflect;

import app.functions.Accessor;

public interface Property extends Member, Accessor {
}
