package util

import android.util.Log
import pigeon.ChannelError
import plugin.bridge.Filter
import java.util.function.Predicate

object PigeonUtils {
    fun buildQuery(db: C3.Database, path: String?, group: Boolean?, filter: Filter?): C3.b0_2 =
        C3.b0_2(db, path!!, group == true, filter?.let { f -> Predicate { f.matches(it) } })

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
