// Stand-in for the Firestore query: the documents of one collection (or, for a group, of every collection with that id).
package com.google.firebase.firestore;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Query {
    private final FirebaseFirestore db;
    private final String path;
    private final boolean group;
    private final Predicate<Map<String, Object>> filter;

    public Query(FirebaseFirestore db, String path, boolean group, Predicate<Map<String, Object>> filter) {
        this.db = db;
        this.path = path;
        this.group = group;
        this.filter = filter;
    }

    /**
     * Scans every stored document on each call, while a Firestore query reads from its backend or
     * local cache.
     */
    public SortedMap<String, Map<String, Object>> documents() {
        SortedMap<String, Map<String, Object>> found = new TreeMap<>();
        db.docs.forEach((doc, fields) -> {
            String parent = doc.substring(0, doc.lastIndexOf('/'));
            String collection = group ? parent.substring(parent.lastIndexOf('/') + 1) : parent;
            if (path.equals(collection) && (filter == null || filter.test(fields))) {
                found.put(doc, fields);
            }
        });
        return found;
    }
}
