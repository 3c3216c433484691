// Stand-in for the Firestore count aggregate.
package com.google.firebase.firestore;

import java.util.Collection;
import java.util.Map;

public class CountAggregateField extends AggregateField {
    public CountAggregateField(FieldPath field, String op) {
        super(field, op);
    }

    @Override
    public Object compute(Collection<Map<String, Object>> docs) {
        // Ignores the field; a Firestore count takes none and counts every matching document.
        return (long) docs.size();
    }
}
