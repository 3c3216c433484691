/*
 * Single-method functional interface that sends one nullable reply value.
 */
package channel

fun interface MethodResult {
    fun send(reply: Any?)
}
