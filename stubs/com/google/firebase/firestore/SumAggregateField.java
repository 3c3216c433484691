// Stand-in for the Firestore sum aggregate: Long while every value is integral, else Double.
package com.google.firebase.firestore;

import java.util.Collection;
import java.util.Map;

public class SumAggregateField extends AggregateField {
    public SumAggregateField(FieldPath field, String op) {
        super(field, op);
    }

    @Override
    public Object compute(Collection<Map<String, Object>> docs) {
        long whole = 0;
        double real = 0;
        boolean integral = true;
        for (Map<String, Object> doc : docs) {
            if (field.get(doc) instanceof Number n) {
                integral &= !(n instanceof Double || n instanceof Float);
                // An overflowing long sum wraps here; Firestore returns a double instead.
                whole += n.longValue();
                real += n.doubleValue();
            }
        }
        return integral ? (Object) whole : (Object) real;
    }
}
