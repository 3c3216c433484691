/*
 * Reply contract; CompoundOperation.send passes it each decoded response.
 */
package messaging

interface ReplyHandler {
    fun handleNewInstanceReply(response: Any?)
}
