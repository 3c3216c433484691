// Stand-in for com.google.android.gms.common.api.internal's M_2: holds the callback told of a completion.
package com.google.android.gms.common.api.internal;

public class M_2 {
    public CompletionCallback l;
}
