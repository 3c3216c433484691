// Stand-in for com.google.android.gms.common.internal.Preconditions: checkNotEmpty(s) returns s, refusing a null or
// empty string.
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static String checkNotEmpty(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("String is null or empty");
        }
        return s;
    }
}
