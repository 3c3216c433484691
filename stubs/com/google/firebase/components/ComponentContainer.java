// Stand-in for com.google.firebase.components.ComponentContainer: hands out the registered components.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    <T> Set<T> setOf(Qualified<T> qualified);
}
