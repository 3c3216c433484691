/*
 * Maps request info to a task. One callback serves two roles: as a completion listener it copies a
 * task's result and exception into the request info, and as a supplier it deletes remote documents
 * that no mutation row names.
 */
package tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import requests.RequestInfo
import storage.GarbageCollectionResult
import storage.GarbageCollectorState
import java.util.function.Supplier

fun interface RequestMapper {
    fun apply(info: RequestInfo): Any?
}

class TaskCallback(val kind: Int, val target: Any, val arg: Any?) : OnCompleteListener<Any?>, Supplier<Any?> {
    // Kind 2: records the finished request's outcome.
    override fun onComplete(task: Task<Any?>) {
        val info = arg as RequestInfo
        info.result = task.result
        info.error = task.exception
    }

    // Kind 5: deletes the remote documents that no queued mutation references.
    override fun get(): Any? {
        val store = (target as GarbageCollectorState).persistence
        val paths = ArrayList<String>()
        store.query("SELECT path FROM remote_documents WHERE path NOT IN (SELECT path FROM document_mutations)")
            .forEachRow { paths.add(it.getString(0)) }
        paths.forEach { store.execute("DELETE FROM remote_documents WHERE path = ?", it) }
        // With documents a, b and c and a mutation on b, a and c are deleted and 2 is returned.
        return GarbageCollectionResult(paths.size)
    }
}
