// Stand-in for the Firestore field path: a dotted path read through nested maps.
package com.google.firebase.firestore;

import java.util.Map;

public final class FieldPath {
    public final String path;

    private FieldPath(String path) {
        this.path = path;
    }

    /**
     * Unvalidated; Firestore throws on invalid paths.
     */
    public static FieldPath fromDotSeparatedPath(String dotted) {
        return new FieldPath(dotted);
    }

    public Object get(Map<String, Object> doc) {
        Object value = doc;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }
}
