/*
 * Runs an aggregate query when the task runs and sends either the resulting list or any thrown
 * error through the ReplyCallback2.
 */
package query

import callback.ReplyCallback2
import com.google.firebase.firestore.AggregateQuery
import enums.UnboxedEnums
import plugin.bridge.Aggregation

/** Runs the aggregate query and replies [type, field, value] per known aggregation, in request order. */
class AggregateTask(val query: AggregateQuery, val source: Int, val aggregations: List<*>, val callback: ReplyCallback2) : Runnable {
    override fun run() {
        val result = try {
            val values = query.get()
            // A non-Aggregation element throws ClassCastException here, which takes the error path
            // below.
            aggregations.map { it as Aggregation }.mapNotNull { a ->
                when (UnboxedEnums.ordinal(a.type)) {
                    // UnboxedEnums.ordinal subtracts one, so type 1 keys "count", type 2 with
                    // field price keys "sum_price", and type 3 keys "average_" plus the field. Any
                    // other type gives null and mapNotNull drops it.
                    0 -> "count"
                    1 -> "sum_" + a.field
                    2 -> "average_" + a.field
                    else -> null
                }?.let { listOf(a.type, a.field, values[it]) }
            }
        } catch (e: Throwable) {
            // The early return means success is never sent after an error, and nothing is sent
            // twice.
            return callback.error(e)
        }
        callback.success(result)
    }
}
