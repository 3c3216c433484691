/*
 * Wraps one SQLiteDatabase for the store's jobs. Construction ensures the tables exist, query and
 * execute run SQL with positional arguments, runTransaction brackets work in a transaction, and
 * per-user helpers read mutation batches and write document overlays. The inner classes use the
 * enclosing store's database, so each one needs a store instance.
 */
package storage

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.dispatch.DocumentKey
import batches.MutationBatch
import requests.PairHolder
import java.util.function.Consumer
import java.util.function.Supplier

// The local store over one SQLite database; creates the tables its jobs use when absent.
class SqlStore(private val db: SQLiteDatabase) {
    /**
     * Created with the store; its lookup runs through this store's query.
     */
    val localStore = LocalStore()

    /**
     * Runs on construction, so later queries can rely on these tables; IF NOT EXISTS leaves
     * existing tables and their rows untouched.
     */
    init {
        arrayOf(
            "data_migrations (migration_name TEXT)",
            "mutation_queues (uid TEXT)",
            "document_mutations (uid TEXT, path TEXT, batch_id INTEGER)",
            "remote_documents (path TEXT PRIMARY KEY)",
            "index_entries (path TEXT)",
            "document_overlays (uid TEXT, path TEXT, largest_batch_id INTEGER, PRIMARY KEY (uid, path))"
        ).forEach { db.execSQL("CREATE TABLE IF NOT EXISTS $it") }
    }

    /**
     * Each argument is turned into text with toString, so the Int 5 binds as "5". The SQL runs
     * only when a cursor is opened.
     */
    fun query(sql: String, vararg args: Any?) = Query(sql, Array(args.size) { args[it]?.toString() })

    /**
     * execSQL binds these arguments as objects, unlike query, which binds text.
     */
    fun execute(sql: String, vararg args: Any?) = db.execSQL(sql, args)

    /**
     * The label is not used. The transaction commits only if work returns normally; if it throws,
     * endTransaction rolls back and the exception propagates.
     */
    fun runTransaction(label: String, work: Supplier<*>): Any? {
        db.beginTransaction()
        try {
            val result = work.get()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    // The user's mutation queue: one batch per batch_id, holding the paths it touches.
    fun mutationQueueFor(user: DocumentKey, indexSet: Any?): PairHolder {
        // LinkedHashMap keeps the ORDER BY batch_id order. For example, rows (3,a), (1,b), (3,c)
        // become batch 1 holding [b], then batch 3 holding [a, c].
        val batches = LinkedHashMap<Int, MutableList<String>>()
        query("SELECT batch_id, path FROM document_mutations WHERE uid = ? ORDER BY batch_id", user.uid)
            .forEachRow { batches.getOrPut(it.getInt(0)) { ArrayList() }.add(it.getString(1)) }
        // Only the batch list is filled; the session, mapper and scheduler slots are null.
        return PairHolder(null, null, null, batches.mapTo(ArrayList()) { MutationBatch(it.key, it.value) })
    }

    // No index manager is kept: the user's key stands for the user's index set.
    fun indexSetFor(user: DocumentKey): Any = user

    /**
     * The cache writes overlays under this user's uid.
     */
    fun documentCacheFor(user: DocumentKey) = OverlayCache(user.uid)

    /**
     * Holds the SQL and its arguments until a cursor is wanted. Each openCursor runs the query
     * anew, and the caller must close the cursor.
     */
    inner class Query(private val sql: String, private val args: Array<String?>) {
        fun openCursor(): Cursor = db.rawQuery(sql, args)

        // use closes the cursor after the last row, or when action throws.
        fun forEachRow(action: Consumer<Cursor>) = openCursor().use { while (it.moveToNext()) action.accept(it) }
    }

    /**
     * INSERT OR REPLACE on the (uid, path) key keeps one row per document, so a later save
     * overwrites the earlier largest batch id.
     */
    inner class OverlayCache(val uid: String) {
        fun save(path: String, largestBatchId: Int) = execute(
            "INSERT OR REPLACE INTO document_overlays (uid, path, largest_batch_id) VALUES (?, ?, ?)",
            uid, path, largestBatchId
        )
    }

    /**
     * lookup keeps input order and duplicates, running one query per key and closing each cursor.
     * A key that is not a String throws ClassCastException.
     */
    inner class LocalStore {
        // The given paths that are in remote_documents.
        fun lookup(keys: Collection<*>): List<String> = keys.map { it as String }
            .filter { query("SELECT 1 FROM remote_documents WHERE path = ?", it).openCursor().use { c -> c.moveToFirst() } }
    }
}
