/*
 * Runtime exception that carries an error code and details beside its message.
 */
package pigeon

class ChannelError(val code: String, message: String?, val details: String?) : RuntimeException(message)
