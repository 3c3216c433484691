// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (its counts, sent flags and event registry), the
// registry it tells, and Lifecycle.Event.
package androidx.lifecycle

class ProcessLifecycleOwner(
    var startedCounter: Int,
    var resumedCounter: Int,
    var pauseSent: Boolean,
    var stopSent: Boolean,
    val registry: LifecycleRegistry
)

interface LifecycleRegistry {
    fun handleLifecycleEvent(event: Lifecycle.Event)
}

abstract class Lifecycle {
    /**
     * Only two of androidx's seven events.
     */
    enum class Event { ON_PAUSE, ON_STOP }
}
