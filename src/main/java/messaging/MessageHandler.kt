/*
 * Handler contract that takes a message and the MethodResult to reply through.
 */
package messaging

import channel.MethodResult

interface MessageHandler {
    fun handleMethodCall(message: Any?, reply: MethodResult)
}
