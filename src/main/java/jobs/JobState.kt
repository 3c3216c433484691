package jobs

import java.util.concurrent.ScheduledFuture

class JobState(var first: Any?, var second: Any?, val third: Any?) {
    // Cancels the pending future held in second and forgets it.
    fun cancelPending() {
        (second as ScheduledFuture<*>).cancel(false)
        // Cleared after cancelling; a second call casts null and throws, so call it only while a
        // future is pending.
        second = null
    }
}
