package app.dispatch

import callback.ReplyCallback2
import plugin.bridge.AppInfo
import plugin.bridge.FirestoreProvider
import plugin.bridge.RequestOptions

/** Kind 10 (the only one used) stores the options as the app's settings and replies null. */
class BackgroundTask(val app: AppInfo?, val options: RequestOptions?, val callback: ReplyCallback2, val kind: Int) : Runnable {
    override fun run() {
        try {
            // key(app) maps a null app to "[DEFAULT]", so a null app and the default app share one
            // settings entry; a null options is stored as null.
            FirestoreProvider.settings[FirestoreProvider.key(app)] = options
        } catch (e: Throwable) {
            // The error path returns before success, so exactly one reply is sent.
            return callback.error(e)
        }
        callback.success(null)
    }
}
