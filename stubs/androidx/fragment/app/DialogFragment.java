// Stand-in for androidx.fragment.app's q_2: a dialog holder that relays its dismissal.
package androidx.fragment.app;

import android.content.DialogInterface;

public class q_2 {
    public DialogInterface.OnDismissListener f0;
    public DialogInterface n0;
}
