/*
 * Event bridge contract that reads the current event time and sends coded events with an
 * EventCallback; its listeners can be released.
 */
package events

interface EventBridge {
    val listeners: Listeners
    fun currentEventTime(): Long
    fun sendEvent(time: Long, code: Int, callback: EventCallback)

    interface Listeners {
        fun release()
    }
}

class EventCallback(val kind: Int)
