// Stand-in for the Firestore aggregate field: an operator over one field path, named by its alias.
package com.google.firebase.firestore;

import java.util.Collection;
import java.util.Map;

public abstract class AggregateField {
    public final FieldPath field;
    public final String alias;

    protected AggregateField(FieldPath field, String op) {
        this.field = field;
        this.alias = field == null ? op : op + "_" + field.path;
    }

    public abstract Object compute(Collection<Map<String, Object>> docs);
}
