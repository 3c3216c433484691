/*
 * Channel primitives: an overridable codec, a Messenger that sends a message on a named channel
 * with a reply callback, and a sink for emitted values.
 */
package channels

// Passes messages through unchanged.
open class ChannelCodec {
    open fun encode(value: Any?): Any? = value
    open fun decode(value: Any?): Any? = value
}

fun interface Messenger {
    fun send(channel: String, message: Any?, reply: (Any?) -> Unit)
}

fun interface ResultSink {
    fun emit(value: Any?)
}
