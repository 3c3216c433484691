// Stand-in for com.google.android.gms.common.internal.D_2: d(s) returns s, refusing a null or empty string.
package com.google.android.gms.common.internal;

public final class D_2 {
    public static String d(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("String is null or empty");
        }
        return s;
    }
}
