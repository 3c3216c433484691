// Stand-in for the Firestore aggregate query: computes every field over one read of the query's documents.
package com.google.firebase.firestore;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AggregateQuery {
    private final Query query;
    private final List<AggregateField> fields;

    public AggregateQuery(Query query, List<AggregateField> fields) {
        this.query = query;
        this.fields = fields;
    }

    /**
     * Synchronous; Firestore's get returns a Task.
     */
    public Map<String, Object> get() {
        Collection<Map<String, Object>> docs = query.documents().values();
        Map<String, Object> values = new LinkedHashMap<>();
        for (AggregateField f : fields) {
            values.put(f.alias, f.compute(docs));
        }
        return values;
    }
}
