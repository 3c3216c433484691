/*
 * Data for an instance manager: ids keyed by weak references, weak and strong instance maps by id,
 * a reference queue, and a Handler with a release task and a cleanup interval. An API object wraps
 * a Messenger.
 */
package instances

import android.os.Handler
import channels.ChannelCodec
import channels.Messenger
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.function.Supplier

class InstanceManager(
    val stopped: Boolean,
    val referenceQueue: ReferenceQueue<Any>,
    val referenceIds: MutableMap<WeakReference<*>, Long>,
    val weakInstances: MutableMap<Long, Any?>,
    val strongInstances: MutableMap<Long, Any?>,
    val api: Lazy<Any?>,
    val handler: Handler,
    val releaseTask: Runnable,
    val cleanupInterval: Long
)

class InstanceManagerApi(val messenger: Messenger) {
    companion object {
        /**
         * One codec is shared by every InstanceManagerApi, and codecProvider returns that same
         * instance on each call.
         */
        private val codec = ChannelCodec()
        val codecProvider = Supplier { codec }
    }
}

class WeakRefId(val id: Long)
