/*
 * Abstract BroadcastReceiver subclass that adds nothing; subclasses still supply onReceive.
 */
package app.common;

import android.content.BroadcastReceiver;

public abstract class ReceiverCallback extends BroadcastReceiver {
}
