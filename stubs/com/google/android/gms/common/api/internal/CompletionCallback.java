// Stand-in for com.google.android.gms.common.api.internal's CompletionCallback: the callback told of a completion.
package com.google.android.gms.common.api.internal;

import app.results.Completion;

public interface CompletionCallback {
    void g(Completion completion);
}
