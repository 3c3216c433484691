package callbacks

import messaging.ReplyHandler
import pigeon.ChannelError
import util.PigeonUtils

class ReplyCallback(val target: Any, val kind: Int) : ReplyHandler {
    // Kind 26: a list of more than one element is an error [code, message, details]; else success.
    override fun handleNewInstanceReply(response: Any?) {
        // A non-list or a list of at most one element is success, and nothing is reported.
        if (response is List<*> && response.size > 1) {
            // Element 0 must be a String; elements 1 and 2 may be null.
            PigeonUtils.reportError(ChannelError(response[0] as String, response[1] as String?, response[2] as String?))
        }
    }
}
