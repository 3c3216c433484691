// Stand-in for the Firestore average aggregate: the mean of the numeric values, null when there are none.
package com.google.firebase.firestore;

import java.util.Collection;
import java.util.Map;

public class AverageAggregateField extends AggregateField {
    public AverageAggregateField(FieldPath field, String op) {
        super(field, op);
    }

    @Override
    public Object compute(Collection<Map<String, Object>> docs) {
        double sum = 0;
        int count = 0;
        for (Map<String, Object> doc : docs) {
            if (field.get(doc) instanceof Number n) {
                sum += n.doubleValue();
                count++;
            }
        }
        return count == 0 ? null : sum / count;
    }
}
