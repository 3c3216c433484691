// Stand-in for androidx.fragment.app's DialogFragment: a dialog holder that relays its dismissal.
package androidx.fragment.app;

import android.content.DialogInterface;

public class DialogFragment {
    public DialogInterface.OnDismissListener mOnDismissListener;
    public DialogInterface mDialog;
}
