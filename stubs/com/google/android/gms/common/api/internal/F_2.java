// Stand-in for com.google.android.gms.common.api.internal's F_2: a client holder with a pending step h().
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.g_2;

public abstract class F_2 {
    public g_2 b;

    public abstract void h();
}
