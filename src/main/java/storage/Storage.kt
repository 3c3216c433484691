/*
 * Holders for storage upkeep jobs: operation flags, the store a collector or backfiller uses,
 * their delays, a removal count, and a cursor callback that flags an overlay migration row.
 */
package storage

import android.database.Cursor
import java.util.function.Consumer

class StoreOperation(val collector: Any?, val extra: Any?, val scheduler: Any?, var started: Boolean = false, var pending: Any? = null)

class GarbageCollectorState(val persistence: SqlStore)

class GarbageCollectorConfig {
    companion object {
        const val collectionDelay = 300_000L
    }
}

class GarbageCollectionResult(val removed: Int)

class IndexHolder(val persistence: SqlStore) {
    companion object {
        const val backfillDelay = 60_000L
    }
}

class MigrationCallback(val flags: Array<Boolean>, val kind: Int) : Consumer<Cursor> {
    // Kind 1: flags[0] is set when the row names the overlay build.
    override fun accept(row: Cursor) {
        // Reads only column 0 and only ever sets the flag, so one matching row anywhere is enough.
        if (row.getString(0) == "BUILD_OVERLAYS") flags[0] = true
    }
}
