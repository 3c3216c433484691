/*
 * Abstract list auto-scroller state with animation, reset and cancel flags, a ScrollerState ramp,
 * the target view and the list.
 */
package app.widget;

import android.view.View;
import android.widget.ListView;

public abstract class AutoScroller {
    public boolean animating, needsReset, needsCancel;
    public ScrollerState scrollState;
    public View target;
    public ListView list;

    public abstract boolean shouldAnimate();
}
