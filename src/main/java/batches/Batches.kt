/*
 * Holds a mutation batch's id and the paths it touches, plus preference-write arguments.
 */
package batches

class MutationBatch(val batchId: Int, private val paths: List<String>) {
    fun keys() = paths
}

class PrefsWriteArgs(val queue: Any?, val preferences: Any?, val key: Any?, val separator: Any?)
