/*
 * Bridge request interfaces: an app's name, opaque options and targets, a filter over field maps,
 * and aggregations by type and field.
 */
package plugin.bridge

interface AppInfo {
    val name: String
}

interface RequestOptions

fun interface Filter {
    fun matches(fields: Map<String, Any?>): Boolean
}

interface Target

interface Aggregation {
    // The enum constant unboxed: ordinal + 1.
    val type: Int
    val field: String?
}
