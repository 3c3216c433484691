package operations

import android.content.Intent
import channels.ChannelCodec
import channels.Messenger
import com.google.android.gms.tasks.TaskCompletionSource
import messaging.ReplyHandler
import requests.PairHolder
import storage.SqlStore

// Overlays: first = local store, second = mutation queue, third = overlay cache, fourth = index set.
// Metadata repo: first = typeface, second = metadata. Channel: first = messenger, second = channel name, third = codec.
class CompoundOperation(val first: Any?, val second: Any?, val third: Any? = null, val fourth: Any? = null, val kind: Int = 0) {
    // Stores each document's overlay with the largest batch id that touches it.
    fun recalculate(docs: List<String>) {
        // second must be a PairHolder holding the user's mutation queue, and third an
        // OverlayCache.
        val batches = (second as PairHolder).batches()
        // Example: batches 3 {a, b} and 5 {b} save a with 3 and b with 5; every path must be in
        // some batch, or maxOf throws NoSuchElementException.
        docs.forEach { path -> (third as SqlStore.OverlayCache).save(path, batches.filter { path in it.keys() }.maxOf { it.batchId }) }
    }

    /**
     * first must be a Messenger and second the channel name; the reply reaches
     * handleNewInstanceReply only after decoding.
     */
    fun send(message: Any?, reply: ReplyHandler) {
        // The same codec encodes the request and decodes the reply.
        val codec = third as ChannelCodec
        (first as Messenger).send(second as String, codec.encode(message)) { reply.handleNewInstanceReply(codec.decode(it)) }
    }
}

class IntentTaskHolder(val intent: Intent, val taskSource: TaskCompletionSource<Any?>)

class ResultEntry(val operation: Operation) {
    interface Operation {
        val extra: Any?
        fun isEnabled(): Boolean
    }
}
