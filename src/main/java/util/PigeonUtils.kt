/*
 * Channel helpers: a query from nullable arguments, a three-item error list from any throwable,
 * and error logging.
 */
package util

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import pigeon.ChannelError
import plugin.bridge.Filter
import java.util.function.Predicate

object PigeonUtils {
    /**
     * path must be non-null; a null group counts as false, and a null filter gives no predicate.
     */
    fun buildQuery(db: FirebaseFirestore, path: String?, group: Boolean?, filter: Filter?): Query =
        Query(db, path!!, group == true, filter?.let { f -> Predicate { f.matches(it) } })

    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is ChannelError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }

    fun reportError(error: ChannelError) {
        Log.e("PigeonUtils", "${error.code}: ${error.message} (${error.details})")
    }
}
