package util

import android.util.Log
import pigeon.ChannelError

object PigeonUtils {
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
