/*
 * Forwarder contract that exposes a delegate and a notImplemented signal.
 */
package replies

interface ResultForwarder {
    val delegate: Any?
    fun notImplemented()
}
