package app.dispatch

import storage.IndexHolder
import java.util.function.Supplier

class StoreHolder(val value: Any?)

class QueueHolder(val stream: Any?)

// A user's key: the uid whose mutation queue and overlays are handled.
class DocumentKey(val uid: String)

class IndexBackfillTask(val target: Any, val kind: Int) : Supplier<Any?> {
    // Kind 9: writes an index entry for each remote document that has none; returns how many.
    override fun get(): Any? {
        // target must be an IndexHolder, or the cast throws.
        val store = (target as IndexHolder).persistence
        // Paths are collected first and inserted only after forEachRow has closed its cursor, so
        // no row is written while the query is open.
        val paths = ArrayList<String>()
        store.query("SELECT path FROM remote_documents WHERE path NOT IN (SELECT path FROM index_entries)")
            .forEachRow { paths.add(it.getString(0)) }
        paths.forEach { store.execute("INSERT INTO index_entries (path) VALUES (?)", it) }
        // Example: remote documents a, b and c with an entry only for a give 2; 0 when all have
        // entries.
        return paths.size
    }
}
