package operations

import android.content.Intent
import channels.ChannelCodec
import channels.Messenger
import com.google.android.gms.tasks.TaskCompletionSource
import messaging.ReplyHandler
import requests.PairHolder
import storage.SqlStore

// Overlays: a = local store, b = mutation queue, c = overlay cache, d = index set.
// Metadata repo: a = typeface, b = metadata. Channel: a = messenger, b = channel name, c = codec.
class CompoundOperation(val a: Any?, val b: Any?, val c: Any? = null, val d: Any? = null, val kind: Int = 0) {
    // Stores each document's overlay with the largest batch id that touches it.
    fun recalculate(docs: List<String>) {
        val batches = (b as PairHolder).batches()
        docs.forEach { path -> (c as SqlStore.OverlayCache).save(path, batches.filter { path in it.keys() }.maxOf { it.batchId }) }
    }

    fun send(message: Any?, reply: ReplyHandler) {
        val codec = c as ChannelCodec
        (a as Messenger).send(b as String, codec.encode(message)) { reply.handleNewInstanceReply(codec.decode(it)) }
    }
}

class IntentTaskHolder(val intent: Intent, val taskSource: TaskCompletionSource<Any?>)

class ResultEntry(val operation: Operation) {
    interface Operation {
        val extra: Any?
        fun isEnabled(): Boolean
    }
}
