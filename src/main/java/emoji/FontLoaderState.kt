/*
 * Contract for font-loading state: a lock object, an optional Callback, a Context, a fetch
 * returning FontsContract.FontInfo, and cleanup. The Callback receives a CompoundOperation or a
 * Throwable.
 */
package emoji

import android.content.Context
import android.provider.FontsContract
import operations.CompoundOperation

interface FontLoaderState {
    val lock: Any
    val callback: Callback?
    val context: Context
    fun fetchFont(): FontsContract.FontInfo
    fun cleanup()

    interface Callback {
        fun onLoaded(repo: CompoundOperation)
        fun onFailed(error: Throwable)
    }
}
