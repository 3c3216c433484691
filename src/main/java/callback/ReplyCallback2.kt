package callback

import channel.MethodResult
import util.PigeonUtils

/** Sends a task's result as [result] (appended to list) or its failure as a wrapped error; kinds 15-17 alike. */
class ReplyCallback2(val list: ArrayList<Any?>, val reply: MethodResult, val kind: Int) {
    fun success(result: Any?) {
        // list is mutated: the result is appended, then the whole list is sent.
        list.add(result)
        reply.send(list)
    }

    fun error(e: Throwable) {
        // The failure is sent as the wrapped error alone; list is not touched.
        reply.send(PigeonUtils.wrapError(e))
    }
}
