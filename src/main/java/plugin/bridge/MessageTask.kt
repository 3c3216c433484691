package plugin.bridge

import callback.ReplyCallback2
import util.PigeonUtils

/** Runs a query and replies with its documents as [path, fields] pairs, by path; the target is unused. */
class MessageTask(
    val target: Target?,
    val app: AppInfo?,
    val path: String?,
    val flag: Boolean?,
    val filter: Filter?,
    val callback: ReplyCallback2
) : Runnable {
    override fun run() {
        val docs = try {
            // Any throw while building or running the query, or while mapping documents, is
            // replied as an error.
            PigeonUtils.buildQuery(FirestoreProvider.getFirestore(app), path, flag, filter).documents().map { listOf(it.key, it.value) }
        } catch (e: Throwable) {
            // Returning from the catch keeps success from running, so exactly one reply is sent.
            return callback.error(e)
        }
        callback.success(docs)
    }
}
