/*
 * Builds a ChannelError from a code, a message and details, and hands it to
 * PigeonUtils.reportError.
 */
package pigeon

import util.PigeonUtils

object ErrorReporter {
    fun report(code: String, message: String, details: String?) = PigeonUtils.reportError(ChannelError(code, message, details))
}
