// Stand-in for the Firestore document database: documents by path "coll/id[/coll/id...]", in memory.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    final Map<String, Map<String, Object>> docs = new ConcurrentHashMap<>();

    public void put(String path, Map<String, Object> fields) {
        docs.put(path, fields);
    }
}
