package requests

import batches.MutationBatch

// A request's session, mapper and scheduler, or a user's mutation queue (its batches).
class PairHolder(
    val sessionHolder: Any?,
    val mapper: Any?,
    val scheduler: Any?,
    private val batchList: ArrayList<MutationBatch> = ArrayList()
) {
    /**
     * Returns the backing list, so callers see and change the queue itself.
     */
    fun batches() = batchList
}

class RequestInfo(val session: Any?) {
    var result: Any? = null
    var error: Exception? = null
}
