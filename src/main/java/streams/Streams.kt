package streams

interface ConnectionTimer {
    var timer: Any?
    val state: Int
    fun report(message: String)
    fun transitionTo(state: Int)
}

class HealthCheckTask(val target: Any, val kind: Int) : Runnable {
    // Kind 1: the check is done; a stream still open is healthy.
    override fun run() {
        val stream = target as StreamHealth
        // Cleared before the state change, so a later close has no finished check to cancel.
        stream.healthCheck = null
        if (stream.isOpen) stream.state = StreamState.Healthy
    }
}

interface Session

class SessionHolder(val session: Any?)
